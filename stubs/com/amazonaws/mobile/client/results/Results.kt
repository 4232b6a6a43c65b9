// Stand-in for the AWS Mobile Client's sign-in/sign-up results and tokens (sign-in stand-in, see AWSMobileClient).
package com.amazonaws.mobile.client.results

enum class SignInState { DONE }

class SignInResult(val signInState: SignInState, val parameters: Map<String, String> = emptyMap())

class SignUpResult(val confirmationState: Boolean)

class Token(val tokenString: String)

class Tokens(val accessToken: Token)
