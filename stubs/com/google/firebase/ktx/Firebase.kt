// Stand-in for the Firebase entry point (Firebase is not served): the receiver of the product accessors.
package com.google.firebase.ktx

object Firebase
