/*
 * Four states of mobile key scanning, starting with idle.
 */
package mobilekey

enum class ScanState { IDLE, WATCHING, STOPPING, SUSPENDED }
