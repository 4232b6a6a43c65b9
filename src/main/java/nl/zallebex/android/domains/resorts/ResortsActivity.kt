/*
 * Adds nothing of its own; all behaviour comes from ResortsBaseActivity.
 */
package nl.zallebex.android.domains.resorts

class ResortsActivity : ResortsBaseActivity() {
}
