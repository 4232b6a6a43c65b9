package base

import androidx.appcompat.app.AppCompatActivity

/** Base of the app's own activities that set their content themselves. */
abstract class BaseActivity : AppCompatActivity()
