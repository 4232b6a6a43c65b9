package exceptions

/** A sign-in, sign-up or account failure; code names its kind (e.g. "NotAuthorizedException"). */
class IdentityException(val code: String, cause: Throwable?) : Exception(code, cause)
