// Stand-in for the door-lock SDK's lock technology generations (V1 locks must be nearer to be taken).
package doorlock.model

enum class TechnologyVersion { V1, V2 }
