package analytics

import nl.zallebex.android.domains.park.bottomsheet.Category

/** The screen name under which a category's page of the park sheet is logged. */
fun getScreenName(category: Category): String = "/park/${category.id}"
