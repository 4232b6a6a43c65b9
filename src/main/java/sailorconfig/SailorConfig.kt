package sailorconfig

import android.content.Context
import app.navigation2.AppNavigator
import app.navigation2.Navigator

/**
 * What Sailor starts with: the navigator that holds the app's route table.
 */
class SailorConfig(val createNavigator: (Context) -> Navigator = ::AppNavigator)
