/*
 * Wraps each fragment's own view inside the fragment_base layout. The framework's onCreateView
 * inflates that frame, asks the subclass for its view through the abstract onCreateView(), and
 * places that view in the content area. Like BaseActivity, it offers long toasts and one lazily
 * created progress dialog that is dismissed immediately in onDestroy.
 */
package com.dorvezo.container.basecomment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.dorvezo.container.R
import com.dorvezo.container.view.MyProgressDialog

abstract class BaseFragment : Fragment() {
    lateinit var contentView : FrameLayout
    lateinit var msgView : RelativeLayout

    lateinit var rootView : View

    var progressDialog : MyProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // rootView must be set before setContentView runs, because setContentView looks up the
        // content and message areas inside it.
        rootView = inflater.inflate( R.layout.fragment_base,null, true)
        setContentView(onCreateView())
        return rootView
    }

    /**
     * Called once per view creation; the returned view is stretched to fill the content area.
     */
    abstract fun onCreateView() : View

    fun setContentView(layoutView : View){
        contentView = rootView.findViewById(R.id.baseFragment_content)
        msgView = rootView.findViewById(R.id.baseFragment_msg)
        contentView.addView(layoutView,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onDestroy() {
        dismissProgressDialogImmediately()
        super.onDestroy()
    }

    fun showToast(content: String){
        // activity is null while the fragment is not attached.
        Toast.makeText(activity, content,Toast.LENGTH_LONG).show()
    }

    /**
     * 显示加载动画
     */
     fun showProgressDialog(content: String){
        if (progressDialog == null){
            // Built with the host activity; the text is fixed when the dialog is first created,
            // and later calls reuse it.
            progressDialog = MyProgressDialog.createProgressDialog(activity,content, null)
        }
        progressDialog?.show()
    }

    /**
     * 取消加载动画
     */
     fun dismissProgressDialog(){
        // Keeps the dialog for reuse; it does nothing if no dialog was ever created.
        progressDialog?.dismiss()
    }

    fun dismissProgressDialogImmediately(){
        progressDialog?.dismissImmediately()
    }
}
