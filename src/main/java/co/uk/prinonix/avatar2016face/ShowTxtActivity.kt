/*
 * Shows a titled WebView page picked by an integer type passed through the launching Intent: 0
 * selects the privacy-policy title and URL resource, and 1 selects the service-terms ones.
 * jumpShowTxtActivity stores the flag under KEY_TYPE, and initData reads it back, resolves the URL
 * on the IO dispatcher and loads it on the main dispatcher.
 */
package co.uk.prinonix.avatar2016face

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.software.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShowTxtActivity :BaseActivity(){
    override fun initData() {
        val type = intent.getIntExtra("KEY_TYPE", 0)
        // Any type other than 0 gets the service-terms title, including values that map to no URL
        // below.
        val title = if(type==0){
            getString(R.string.privacy_policy)
        }else{
            getString(R.string.service_term)
        }
        setTitle(title)

        launch(Dispatchers.IO) {
            val url = if(type==0){
                getString(R.string.app_ysxy)
            }else if(type==1){
                getString(R.string.app_yhxy)
            }else{
                null
            }

            withContext(Dispatchers.Main){
                // This runs on Main because a WebView must be touched from the UI thread.
                findViewById<WebView>(R.id.webView).loadUrl(url)

            }
        }



    }

    override fun bindLayout(): Int {
        return R.layout.activity_show_txt
    }

    companion object{
        const val FLAG_PRIVACY_NAME = "privacy_policy.txt"
        const val FLAG_AGREEMENT_NAME = "user_agreement.txt"
        /**
         * The flag should be 0 or 1, the only values initData maps to a page.
         */
        fun jumpShowTxtActivity(context: Context, flag: Int) {
            val intent = Intent(context, ShowTxtActivity::class.java)
            intent.putExtra("KEY_TYPE", flag)
            context.startActivity(intent)
        }
    }


}
