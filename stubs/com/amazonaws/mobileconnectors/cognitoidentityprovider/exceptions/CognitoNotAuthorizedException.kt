// Stand-in for the Cognito user pool's "not authorized" client error (sign-in stand-in, see AWSMobileClient).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions

import com.amazonaws.AmazonClientException

class CognitoNotAuthorizedException(message: String) : AmazonClientException(message)
