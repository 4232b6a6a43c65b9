// Stand-in for the AWS SDK configuration: holds the JSON it is given (sign-in stand-in, see AWSMobileClient).
package com.amazonaws.mobile.config

import org.json.JSONObject

class AWSConfiguration(val configuration: JSONObject)
