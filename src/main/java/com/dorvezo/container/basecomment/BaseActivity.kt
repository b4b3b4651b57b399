/*
 * Gives activities a shared frame. With SHOW_TITTLE_BAR, the a_base layout supplies a title bar, a
 * content area that holds the subclass layout, a message area and a left navigation drawer. With
 * NO_TITTLE_BAR, the subclass layout is used as is. The title bar and drawer helpers use lateinit
 * views that are looked up only in the title-bar path, so they must be called only after
 * setContentView with SHOW_TITTLE_BAR. It also offers long toasts and a single reusable progress
 * dialog, which is dismissed immediately in onDestroy.
 */
package com.dorvezo.container.basecomment

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.dorvezo.container.R
import com.dorvezo.container.util.BaseActivityLeftOperate
import com.dorvezo.container.view.MyProgressDialog
import com.dorvezo.container.view.TitleBarView
import com.dorvezo.container.view.TitleBarViewOnLeftClick
import com.dorvezo.container.view.TitleBarViewOnRightClick
import com.google.android.material.navigation.NavigationView

open class BaseActivity : AppCompatActivity() {
    private lateinit var titleBar : TitleBarView
    private lateinit var contentView : FrameLayout
    private lateinit var msgView : RelativeLayout
    private lateinit var leftViewRoot : DrawerLayout
    private lateinit var leftView : NavigationView

    /**
     * Created on the first showProgressDialog call and reused after that.
     */
    private var progressDialog : MyProgressDialog? = null

    enum class LayoutTopType{
        SHOW_TITTLE_BAR,
        NO_TITTLE_BAR
    }

    protected fun setContentView(layoutID : Int, layoutTopType : LayoutTopType){
        when(layoutTopType){
            LayoutTopType.NO_TITTLE_BAR -> {
                super.setContentView(layoutID)
            }
            LayoutTopType.SHOW_TITTLE_BAR -> {
                super.setContentView(R.layout.a_base)
                // Must run before showTitleBar, which reads titleBar and contentView.
                initCommonView()
                showTitleBar(layoutID)
            }
        }
    }

    private fun showTitleBar(layoutID: Int) {
        setDefaultTitleBar()
        val inflater = LayoutInflater.from(this)
        // Inflated without a parent, so the root's XML layout params are not applied; the
        // MATCH_PARENT params below make it fill the content area instead.
        val view : View = inflater.inflate(layoutID, null, true)
        contentView.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun initCommonView() {
        titleBar = findViewById(R.id.baseActivity_titleBar)
        contentView = findViewById(R.id.baseActivity_content)
        msgView = findViewById(R.id.baseActivity_msg)
        leftViewRoot = findViewById(R.id.baseActivity_leftRoot)
        leftView = findViewById(R.id.baseActivity_leftView)
    }

    private fun setDefaultTitleBar(){
        titleBar.setLeftViewImage(R.drawable.ic_chevron_left_black_24dp)
        titleBar.setRightViewImage(R.drawable.ic_filter)
    }

    protected fun setTitleBarRightImage(imageID: Int){
        titleBar.setRightViewImage(imageID)
    }

    protected fun setTitleBarCenterText(content: String){
        titleBar.setCenterViewText(content)
    }

    protected fun setTitleBarLeftClick(titleBarViewOnLeftClick: TitleBarViewOnLeftClick){
        titleBar.setTitleBarOnLeftClick(titleBarViewOnLeftClick)
    }

    protected fun setTitleBarRightClick(titleBarViewOnRightClick: TitleBarViewOnRightClick){
        titleBar.setTitleBarOnRightClick(titleBarViewOnRightClick)
    }

    /**
     * Replaces the default back arrow with a person icon and hands this activity, the navigation
     * view and the drawer to BaseActivityLeftOperate; the created object is not kept.
     */
    protected fun setTitleBarMine(){
        titleBar.setLeftViewImage(R.drawable.ic_person_black_24dp)
        setLeftViewClick(this, leftView)
    }

    protected fun showLeftView(){
        // Gravity.LEFT selects the drawer attached to the left edge of leftViewRoot.
        leftViewRoot.openDrawer(Gravity.LEFT)
    }

    protected fun closeLeftView(){
        leftViewRoot.closeDrawer(Gravity.LEFT)
    }

    private fun setLeftViewClick(context: Context, leftView: NavigationView){
        BaseActivityLeftOperate(context, leftView, leftViewRoot)
    }

    fun showToast(content: String){
        // Uses the application context from MyApplication, not this activity, so the toast does
        // not depend on the activity's lifetime.
        Toast.makeText(MyApplication.app_context,content,Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        //回收时dismiss
        dismissProgressDialogImmediately()
        super.onDestroy()
    }

    /**
     * 显示加载动画
     */
    protected fun showProgressDialog(content: String){
        if (progressDialog == null){
            // The text only matters on first creation. After showProgressDialog("A") and then
            // showProgressDialog("B"), the same dialog built with "A" is shown again.
            progressDialog = MyProgressDialog.createProgressDialog(this,content, null)
        }
        progressDialog?.show()
    }

    /**
     * 取消加载动画
     */
    protected fun dismissProgressDialog(){
        // Does nothing if no dialog was ever created; the dialog object is kept for reuse.
        progressDialog?.dismiss()
    }

    private fun dismissProgressDialogImmediately(){
        progressDialog?.dismissImmediately()
    }
}
