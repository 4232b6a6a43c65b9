// Stand-in for the door-lock SDK's key request: the installation and unit ids a lock reported (either may be null).
package doorlock.core

class DigitalKeyRetrieveParams(val installationId: String?, val unitId: String?)
