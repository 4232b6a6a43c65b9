// Stand-in for the AWS Mobile Client's user states and their details (sign-in stand-in, see AWSMobileClient).
package com.amazonaws.mobile.client

enum class UserState { SIGNED_IN, SIGNED_OUT, SIGNED_OUT_USER_POOLS_TOKENS_INVALID }

data class UserStateDetails(val userState: UserState, val details: Map<String, String> = emptyMap())
