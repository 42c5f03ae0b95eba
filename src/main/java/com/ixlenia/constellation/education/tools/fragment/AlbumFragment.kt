/*
 * Runs a private photo album screen. It shows a guide that the user can close, a grid of the image
 * files in the app's own folder, and a switch that opens a password-setting screen. Storage
 * permission is requested as soon as the views are built, and once it is granted the grid is built
 * a single time. After that, onResume calls refreshState, which swaps between the empty preview
 * and the grid and syncs the switch with the stored album code. The refreshing flag is shared by
 * refreshState and the switch listener, and it stops switch changes made by code from opening the
 * password screen.
 */
package com.ixlenia.constellation.education.tools.fragment

import android.Manifest
import android.content.Intent
import android.support.v4.graphics.ColorUtils
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.common.core.prefs.SharedPrefs
import com.common.core.Analytics
import com.cootek.business.bbase
import com.gz.gb.gbpermisson.GBPermission
import com.gz.gb.gbpermisson.callback.PermissionCallback
import com.ixlenia.constellation.education.tools.CApplication
import com.ixlenia.constellation.education.tools.activity.AlbumListActivity
import com.ixlenia.constellation.education.tools.activity.MainActivity
import com.ixlenia.constellation.education.tools.adapter.AlbumAdapter
import com.ixlenia.constellation.education.tools.adapter.SkinAdapter.SkinItemDecoration
import com.ixlenia.constellation.education.tools.utils.AndroidUtils
import com.ixlenia.constellation.education.tools.utils.FileUtils
import com.ixlenia.constellation.education.tools.utils.IntentUtils
import com.ixlenia.constellation.education.tools.view.CenteredImageSpan

import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatSupportable

import weightloss.constellation.education.tools.R

/**
 * Implements SkinCompatSupportable so that applySkin runs when the skin changes and can reload the
 * skinned drawables and colors.
 */
class AlbumFragment : BaseFragment(), SkinCompatSupportable {


    // Set while the switch is updated from code, so its listener does not open the password screen
    private var refreshing = false
    private var privateSwitch: Switch? = null
    private var albumContainer: FrameLayout? = null
    private var previewIcon: ImageView? = null
    private var guideContent: LinearLayout? = null
    private var questionBig: ImageView? = null

    private var redPoint: View? = null

    private var recyclerView: RecyclerView? = null

    private var picFullscreen: ImageView? = null
    /**
     * Overlay that holds picFullscreen. It is made visible when a grid picture is tapped and
     * hidden again by handleBackPress.
     */
    private var picBg: FrameLayout? = null

    private var albumAdapter: AlbumAdapter? = null

    /**
     * Guards loadAlbumList so the grid and its adapter are built only once. Only onDestroy clears
     * it.
     */
    private var dataLoaded: Boolean = false

    /**
     * Storage permissions used by both requests: the one made when the views are built and the one
     * made from the import button.
     */
    private var permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun getLayoutId(): Int {
        return R.layout.fragment_private_album
    }

    /**
     * BaseFragment calls this once per inflation of the root view. It wires the listeners, sizes
     * the icons and builds the hint texts before the permission request below loads the grid.
     */
    override fun initViews() {
        albumContainer = rootView?.findViewById(R.id.album_container)
        guideContent = rootView?.findViewById(R.id.guide_content)
        questionBig = rootView?.findViewById(R.id.question_big)
        val ivClose = rootView?.findViewById<ImageView>(R.id.close)
        val ivImport = rootView?.findViewById<ImageView>(R.id.import_icon)
        previewIcon = rootView?.findViewById(R.id.preview_icon)
        redPoint = rootView?.findViewById(R.id.red_point)

        questionBig?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showGuide(true)
            }
        })

        ivClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showGuide(false)
            }
        })

        rootView?.findViewById<View>(R.id.album_list)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity, AlbumListActivity::class.java))
            }
        })

        ivImport?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Analytics.logEvent("picture_input_click")
                // Asks for storage access on every tap. When access is granted, it also builds the
                // grid if that has not happened yet, and then opens the gallery.
                requestStoragePermissions(*permissions)
            }
        })

        // The guide shows by default. showGuide saves every show or hide under this same key, so
        // once closed it stays closed on later launches.
        showGuide(SharedPrefs.getInstance().getBoolean("sp_album_guide_show", true))

        // Both widths are Ints, so 64 * importColumnWidth / 160 multiplies first; 64 / 160 alone would
        // truncate to 0. At 1080 px and density 3: (1080 - 198) / 3 = 294, (1080 - 120) / 2 = 480,
        // icon 64 * 480 / 160 = 192.
        val targetWidth = (AndroidUtils.getScreenWidth(context) - AndroidUtils.dpToPx(context, 2 * 33f)) / 3
        val importColumnWidth = (AndroidUtils.getScreenWidth(context) - AndroidUtils.dpToPx(context, 2 * 20f)) / 2
        previewIcon?.layoutParams?.width = targetWidth

        ivImport?.layoutParams?.width = 64 * importColumnWidth / 160
        ivImport?.layoutParams?.height = 64 * importColumnWidth / 160

        updateHintText()

        privateSwitch = rootView?.findViewById(R.id.switch1)
        privateSwitch?.setThumbDrawable(SkinCompatResources.getDrawableCompat(context, R.drawable.switch_thumb_selector))
        privateSwitch?.setTrackDrawable(SkinCompatResources.getDrawableCompat(context, R.drawable.switch_track_selector))
        privateSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

                // These events are logged for every change, including changes made from
                // refreshState while refreshing is set.
                if (isChecked) {
                    Analytics.logEvent("private_switch_on")
                } else {
                    Analytics.logEvent("private_switch_off")
                }

                if (!refreshing) {
                    // On a user toggle, SetPasswordFragment is stacked over main_content with the
                    // new checked state, and Back pops it to return here.
                    activity.supportFragmentManager.beginTransaction().add(R.id.main_content, SetPasswordFragment.newInstance(isChecked)).addToBackStack(null).commit()
                    if (activity is MainActivity) {
                        // A luminance above 0.5 counts as a light background. For example, a white
                        // theme color gives 1.0 and requests a light status bar, while black gives
                        // 0.0.
                        val isLightBackground = ColorUtils.calculateLuminance(SkinCompatResources.getColor(activity, R.color.main_theme_color)) > 0.5
                        (activity as MainActivity).setLightStatusBar(isLightBackground)

                    }
                }
                // The listener runs synchronously inside refreshState's isChecked assignment, so
                // clearing the flag here ends the suppression after one change made by code.
                refreshing = false

            }
        })

        // Requests permission only to fill the grid; unlike the import button, it does not open
        // the gallery.
        requestPermissionsForAlbum(*permissions)

    }


    /**
     * Both texts embed colors or drawables taken from the current skin, which is why applySkin
     * calls this again.
     */
    private fun updateHintText() {
        val step2 = rootView?.findViewById<TextView>(R.id.step2)
        step2?.text = buildStep2Text()
        val howFindTv = rootView?.findViewById<TextView>(R.id.how_find_tv)
        howFindTv?.text = buildFindAgainText()
    }

    private fun loadAlbumList() {

        if (dataLoaded) {
            return
        }
        recyclerView = rootView?.findViewById(R.id.recyclerView)
        picFullscreen = rootView?.findViewById(R.id.pic_fullscreen)
        picBg = rootView?.findViewById(R.id.pic_bg)

        // A null or empty listing is replaced with a new empty list, so the adapter always
        // receives a list it can hold.
        var list = FileUtils.listFilePaths(FileUtils.getAppDirPath())
        if (list == null || list.size == 0) {
            list = ArrayList()
        }
        val listMarginSize = resources.getDimensionPixelSize(R.dimen.album_list_left_right_margin)
        val listMarginBottom = resources.getDimensionPixelSize(R.dimen.album_list_bottom_margin)
        val layoutManager = GridLayoutManager(activity, 3)

        // The adapter receives the grid's span count of 3 so that it matches the layout manager.
        albumAdapter = AlbumAdapter(activity, list, layoutManager.spanCount)
        albumAdapter?.setOnAlbumClickListener(object : AlbumAdapter.OnAlbumClickListener {
            override fun onAlbumClick(albumViewHolder: AlbumAdapter.AlbumViewHolder?, position: Int, path: String?) {
                // Shows the overlay and loads the tapped file path into it, scaled to fit inside
                // the view.
                picBg?.visibility = View.VISIBLE
                Glide.with(picFullscreen?.context).load(path).fitCenter().into(picFullscreen)
            }
        })

        recyclerView?.addItemDecoration(SkinItemDecoration(listMarginSize, listMarginBottom))
        recyclerView?.layoutManager = layoutManager
        recyclerView?.isNestedScrollingEnabled = false
        recyclerView?.adapter = albumAdapter
        dataLoaded = true
    }

    /**
     * Returns true when it consumed Back by closing the full-screen overlay. It returns false when
     * no picture was open.
     */
    fun handleBackPress(): Boolean {
        if (picBg != null && picBg?.visibility == View.VISIBLE) {
            picBg?.visibility = View.GONE
            return true
        }
        return false
    }

    /**
     * Syncs the preview or grid visibility, the grid contents and the switch with the files on
     * disk and the stored album code.
     */
    fun refreshState() {
        refreshing = true
        // countFiles returns a String, so the empty folder is matched against "0".
        if ("0" == FileUtils.countFiles(FileUtils.getAppDirPath())) {
            previewIcon?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        } else {
            recyclerView?.visibility = View.VISIBLE
            previewIcon?.visibility = View.GONE
            val list = FileUtils.listFilePaths(FileUtils.getAppDirPath())
            // The adapter is updated only for a non-empty listing. Until loadAlbumList has run,
            // albumAdapter and recyclerView are null and these calls do nothing.
            if (list != null && list.size != 0) {
                albumAdapter?.updatePictures(list)
                albumAdapter?.notifyDataSetChanged()

            }
        }

        val hasAlbumCode = AndroidUtils.hasAlbumCode()
        // refreshing is set at this point, so if this assignment flips the switch, the listener
        // skips opening the password screen.
        privateSwitch?.isChecked = hasAlbumCode
        // The album container is disabled while an album code is stored and enabled while none is.
        albumContainer?.isEnabled = if (hasAlbumCode) false else true

        if (activity is MainActivity) {
            (activity as MainActivity).setupAlbumItem()
        }
        // Also cleared here for the case where isChecked did not change and the listener never
        // ran.
        refreshing = false
    }

    override fun onResume() {
        super.onResume()
        Analytics.logEvent("/APP/PRIVATE_ALBUM_SHOW")
        // Turns the resume handling back on after openAlbum switched it off while the gallery was
        // open.
        setResumeEnabled(true)
        refreshState()
    }

    /**
     * Reloads the switch drawables and rebuilds both hint texts, because the spans keep the colors
     * and drawables resolved when they were built.
     */
    override fun applySkin() {
        privateSwitch?.setTrackDrawable(SkinCompatResources.getDrawable(activity, R.drawable.switch_track_selector))
        privateSwitch?.setThumbDrawable(SkinCompatResources.getDrawable(activity, R.drawable.switch_thumb_selector))
        updateHintText()
    }


    /**
     * Used by the import button. On grant it makes sure the grid exists and then opens the
     * gallery; on denial it shows a toast only while the fragment is attached.
     */
    private fun requestStoragePermissions(vararg permissions: String) {
        GBPermission.with(activity).permissions(*permissions)
                .onGranted(object : PermissionCallback {
                    override fun onResult(permissions: List<String>?) {
                        loadAlbumList()
                        openAlbum()
                    }
                }).onDenied(object : PermissionCallback {
                    override fun onResult(permissions: List<String>?) {
                        if (activity != null) {
                            Toast.makeText(activity, resources.getString(R.string.have_not_sdcard_permission), Toast.LENGTH_SHORT).show()
                        }
                    }
                }).start()
    }


    /**
     * Used when the views are built. On grant it only fills the grid; on denial it shows the same
     * toast.
     */
    private fun requestPermissionsForAlbum(vararg permissions: String) {
        GBPermission.with(activity).permissions(*permissions)
                .onGranted(object : PermissionCallback {
                    override fun onResult(permissions: List<String>?) {
                        loadAlbumList()
                    }
                }).onDenied(object : PermissionCallback {
                    override fun onResult(permissions: List<String>?) {
                        if (activity != null) {
                            Toast.makeText(activity, resources.getString(R.string.have_not_sdcard_permission), Toast.LENGTH_SHORT).show()
                        }
                    }
                }).start()
    }

    /**
     * Switches resume handling off before handing over to the gallery picker, and switches it back
     * on only if the launch throws. Otherwise onResume restores it when the user returns.
     */
    private fun openAlbum() {
        setResumeEnabled(false)
        try {
            IntentUtils.pickImageFromGallery(activity)
        } catch (e: Exception) {
            setResumeEnabled(true)
        }

    }


    /**
     * Sets the same flag on the bbase resume component and on the application's lifecycle
     * callbacks, which may be null.
     */
    private fun setResumeEnabled(resumeEnabled: Boolean) {
        bbase.material().resume().setEnable(resumeEnabled)
        val lifecycleCallbacks = (activity.application as CApplication).lifecycleCallbacks
        lifecycleCallbacks?.setEnabled(resumeEnabled)
    }


    private fun showGuide(show: Boolean) {
        if (show) {
            guideContent?.visibility = View.VISIBLE
            questionBig?.setImageResource(R.mipmap.question_big_highlight)
        } else {
            guideContent?.visibility = View.GONE
            questionBig?.setImageResource(R.mipmap.question_big_normal)
        }
        // Saves every show or hide, so the choice is read back the next time the views are built.
        SharedPrefs.getInstance().putBoolean("sp_album_guide_show", show)
    }

    private fun buildStep2Text(): CharSequence {
        val style = SpannableStringBuilder(resources.getString(R.string.work_step_2))
        val highlightText = resources.getString(R.string.work_step_2_highlight)
        // Colors the first occurrence of the highlight string. For example, a highlight found at
        // index 10 with length 4 colors characters 10 through 13.
        val start = style.indexOf(highlightText)
        val end = start + highlightText.length
        style.setSpan(ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.guide_question_color)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return style
    }

    private fun buildFindAgainText(): SpannableStringBuilder {
        val text = resources.getString(R.string.how_can_i_find_again)
        // The single "=" in the string is covered by the guide_equal image, which
        // CenteredImageSpan centers vertically.
        val equalsIndex = text.indexOf("=")
        var style = SpannableStringBuilder(text)
        val drawable = SkinCompatResources.getDrawableCompat(context, R.mipmap.guide_equal)
        // Image spans measure and draw using the drawable's bounds, so the bounds are set to its
        // intrinsic size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        style.setSpan(CenteredImageSpan(drawable), equalsIndex, equalsIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return style
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so that a later view load builds the grid again. The file count is logged as the
        // String that countFiles returns.
        dataLoaded = false
        Analytics.logEventWithValue("private_picture_num", FileUtils.countFiles(FileUtils.getAppDirPath()))
    }

    companion object {
        /**
         * Returns a fragment with an empty argument bundle, because no arguments are read.
         */
        fun newInstance(): AlbumFragment {

            val args = Bundle()
            val fragment = AlbumFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
