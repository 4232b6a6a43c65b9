package mobilekey.source

/** Where the door scanner's mobile keys come from. */
interface MobileKeySource
