package config

import app.config.defaultConfig
import com.amazonaws.mobile.config.AWSConfiguration
import org.json.JSONObject

object AwsConfig {
    private const val REGION = "eu-west-1"

    /** The Cognito user pool section of the AWS configuration. */
    fun create(): AWSConfiguration =
        AWSConfiguration(JSONObject().put("CognitoUserPool", JSONObject(defaultConfig(REGION, false))))
}
