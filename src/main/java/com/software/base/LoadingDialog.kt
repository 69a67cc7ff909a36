package com.software.base

import android.app.ProgressDialog
import android.content.Context

/**
 * An indeterminate progress dialog; setMessage sets the text shown beside the spinner.
 */
class LoadingDialog(context: Context) : ProgressDialog(context)
