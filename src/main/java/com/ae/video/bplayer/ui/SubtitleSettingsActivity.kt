/*
 * Lets the user set how subtitles look and sign in or out of the subtitle service. Every choice is
 * kept in PrefUtils preferences and shown at once on a preview text (tv_subtitle) over a preview
 * background (lo_background). onCreate loads the two color lists, then setUpConfig paints the
 * preview from the stored keys. Each row opens a dialog whose callbacks save one key and update
 * the preview. Colors, sizes and styles are stored as indexes into resource arrays, and alphas as
 * fractions from 0 to 1. A non-empty stored token means signed in; login and logout run on IO
 * coroutines that switch to the main thread before touching preferences or views.
 */
package com.ae.video.bplayer.ui

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ae.video.bplayer.R
import com.ae.video.bplayer.adapter.SubtitleColorAdapter
import com.ae.video.bplayer.callback.OnClickFolder
import com.ae.video.bplayer.callback.OnClickItem
import com.ae.video.bplayer.network.SubtitleApi
import com.ae.video.bplayer.store_data.PrefUtils
import com.ae.video.bplayer.util.AppUtils
import com.ae.video.bplayer.widget.GridSpacingDecoration
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class SubtitleSettingsActivity : AppCompatActivity() {

    /**
     * Hex color strings from R.array.color_code; a stored index_color_subtitle value is a position
     * in this list and is turned into a color with Color.parseColor.
     */
    private var colorsText: ArrayList<String>? = null
    /**
     * Hex color strings from R.array.subtitle_background, indexed by the stored
     * index_color_subtitle_background value.
     */
    private var colorBackgrounds: ArrayList<String>? = null

    var dialogLoginOpenSubtitles: AlertDialog? = null
    private var dialogSubtitleSize: AlertDialog? = null
    private var dialogTextStyle: AlertDialog? = null
    private var dialogColor: AlertDialog? = null

    /**
     * Handles for the login and logout coroutines, kept so onDestroy can cancel them.
     */
    private var requestLogin: Job? = null
    private var requestLogout: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subtitles)

        // Both lists must be filled before setUpConfig runs on the next lines, because it indexes
        // them with !!.
        colorsText = ArrayList(listOf(*resources.getStringArray(R.array.color_code)))
        colorBackgrounds =
            ArrayList(listOf(*resources.getStringArray(R.array.subtitle_background)))

        setUpConfig()

        findViewById<FrameLayout>(R.id.lo_set_subtitle_size).setOnClickListener {
            showDialogSubtitleSize()
        }

        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        findViewById<FrameLayout>(R.id.lo_text_style).setOnClickListener {
            showDialogTextStyle()
        }

        // The reset button shows only on tablets; on other devices the long press on the preview
        // is the way to reset.
        if (AppUtils.isTablet(applicationContext)) {
            findViewById<TextView>(R.id.btn_reset).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.btn_reset).visibility = View.GONE
        }


        findViewById<TextView>(R.id.btn_reset).setOnClickListener {
            resetConfig()
        }

        // The login button's label and color mirror the stored token: gray "Logout" when a token
        // exists, white "Login" when it is empty. The login and logout coroutines keep the same
        // pairing whenever they change the token.
        val token =
            PrefUtils.getFromPrefs(applicationContext, "token_opensub_bplayer", "") as String
        if (token.length > 0) {
            findViewById<TextView>(R.id.btn_login_opensub).text = "Logout OpenSubtitles"
            findViewById<TextView>(R.id.btn_login_opensub)
                .setTextColor(Color.GRAY);
        } else {
            findViewById<TextView>(R.id.btn_login_opensub).text = "Login OpenSubtitles"
            findViewById<TextView>(R.id.btn_login_opensub)
                .setTextColor(Color.WHITE);
        }

        findViewById<LinearLayout>(R.id.lo_login_opensubtitles).setOnClickListener {
            // Read the stored token again, it may have changed since the screen was created
            val currentToken = PrefUtils.getFromPrefs(
                applicationContext, "token_opensub_bplayer", ""
            ) as String
            if (currentToken.length > 0) {
                requestLogoutOpenSubtitles(currentToken)
            } else {
                showDialogLoginOpenSubtitles()
            }

        }

        // This dialog edits index_color_subtitle_background and percent_alpha_sub_background;
        // passing false makes showDialogChooseColor read and write the background alpha.
        findViewById<FrameLayout>(R.id.lo_background_color).setOnClickListener {
            val indexSelectedBackground = PrefUtils.getFromPrefs(
                applicationContext,
                "index_color_subtitle_background", 0
            ) as Int
            if (colorBackgrounds != null) {
                showDialogChooseColor(
                    object : OnClickItem {
                        override fun onChangeColorProgress(alpha: Float) {
                            // Drawable alpha runs from 0 to 255, so the 0..1 fraction is scaled
                            // and truncated: 0.5 gives 127.
                            val alphaInt = (alpha * 255).toInt()
                            val background = findViewById<FrameLayout>(R.id.lo_background)
                            background.background.alpha = alphaInt
                            PrefUtils.saveToPrefs(
                                applicationContext,
                                "percent_alpha_sub_background", alpha
                            )
                        }

                        override fun onClickItemPosition(position: Int) {
                            PrefUtils.saveToPrefs(
                                applicationContext,
                                "index_color_subtitle_background",
                                position
                            )
                            val background = findViewById<FrameLayout>(R.id.lo_background)
                            // setBackgroundColor puts a new, fully opaque color drawable on the
                            // view, so the stored alpha has to be applied again on the following
                            // lines; without that, picking a color would drop the chosen
                            // transparency.
                            background.setBackgroundColor(Color.parseColor(colorBackgrounds!!.get(position)));
                            val alpha: Float = PrefUtils.getFromPrefs(
                                applicationContext,
                                "percent_alpha_sub_background", 0.5f
                            ) as Float
                            val alphaInt = (alpha * 255).toInt()
                            findViewById<FrameLayout>(R.id.lo_background).background.alpha = alphaInt
                        }
                    },
                    colorBackgrounds!!, indexSelectedBackground,
                    false
                )

            }
        }

        // This dialog works on index_color_subtitle and percent_alpha_text_sub; passing true makes
        // the dialog's seek bar handle the text alpha.
        findViewById<FrameLayout>(R.id.lo_text_color).setOnClickListener {
            val indexSelectedText = PrefUtils.getFromPrefs(
                applicationContext, "index_color_subtitle",
                0
            ) as Int
            if (colorsText != null) {
                showDialogChooseColor(
                    object : OnClickItem {
                        override fun onChangeColorProgress(alpha: Float) {
                            // Text alpha is set on the whole TextView as a 0..1 float, unlike the
                            // background, whose alpha is scaled to 0..255.
                            findViewById<TextView>(R.id.tv_subtitle).alpha = alpha
                            PrefUtils.saveToPrefs(
                                applicationContext,
                                "percent_alpha_text_sub", alpha
                            )
                        }

                        override fun onClickItemPosition(position: Int) {
                            PrefUtils.saveToPrefs(
                                applicationContext,
                                "index_color_subtitle",
                                position
                            )
                            findViewById<TextView>(R.id.tv_subtitle).setTextColor(
                                Color.parseColor(
                                    colorsText!!.get(
                                        position
                                    )
                                )
                            )
                            // Reapplies the stored text alpha after the color change, defaulting
                            // to 1 (opaque) when none is saved.
                            var alpha: Float = PrefUtils.getFromPrefs(
                                applicationContext,
                                "percent_alpha_text_sub", 1F
                            ) as Float
                            findViewById<TextView>(R.id.tv_subtitle).alpha = alpha
                        }
                    },
                    colorsText!!, indexSelectedText,
                    true
                )

            }
        }

        // Long press on the preview restores the default subtitle look
        findViewById<FrameLayout>(R.id.lo_background).setOnLongClickListener {
            // Returning true marks the long press as handled.
            resetConfig()
            true
        }
    }

    /**
     * Posts the credentials as a JSON object with "username" and "password" plus the default
     * headers. The reply body must carry a numeric "status" and, on success, a "token" string.
     */
    private fun requestLoginOpenSubtitles(username: String, password: String) {
        // Runs in a new IO scope that is not tied to the activity; onDestroy cancels it through
        // requestLogin.
        requestLogin = CoroutineScope(Dispatchers.IO).launch {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("username", username)
                jsonObject.put("password", password)

                val body =
                    jsonObject.toString().toRequestBody("application/json".toMediaType())

                val headers = AppUtils.getDefaultHeaders().toMutableMap()

                val response =
                    SubtitleApi.instance.requestLogin(body, headers)
                // A login counts only when both the HTTP code and the body's "status" field are
                // 200. Any other outcome leaves the token and button unchanged; another HTTP code,
                // or an exception from the call or from reading "status" or "token", shows
                // "Login failed".
                if (response.code() == 200) {
                    // The body is read once as a string; a null body throws inside the try and
                    // ends in "Login failed".
                    val json = response.body()!!.string()
                    val jsonObj = Gson().fromJson(json, JsonObject::class.java)
                    val status = jsonObj.get("status").asInt
                    if (status == 200) {
                        val token = jsonObj.get("token").asString
                        // Preferences and views are changed only on the main thread. The token is
                        // saved here, so the next tap on the login row reads it and goes to
                        // logout.
                        withContext(Dispatchers.Main) {
                            Toast.makeText(
                                applicationContext,
                                "Login success", Toast.LENGTH_SHORT
                            ).show()
                            PrefUtils.saveToPrefs(
                                applicationContext,
                                "token_opensub_bplayer", token
                            )
                            findViewById<TextView>(R.id.btn_login_opensub).text =
                                "Logout OpenSubtitles"
                            findViewById<TextView>(R.id.btn_login_opensub)
                                .setTextColor(Color.GRAY);
                        }
                    }

                } else {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(applicationContext, "Login failed", Toast.LENGTH_SHORT).show()
                    }
                }

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(applicationContext, "Login failed", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    /**
     * Sends the stored token as a Bearer Authorization header. toMutableMap returns a new map, so
     * adding the header leaves the map returned by getDefaultHeaders unchanged.
     */
    private fun requestLogoutOpenSubtitles(token: String) {
        requestLogout = CoroutineScope(Dispatchers.IO).launch {
            try {

                val headers = AppUtils.getDefaultHeaders().toMutableMap()
                headers.put("Authorization", "Bearer $token")
                val response = SubtitleApi.instance.requestLogout(headers)
                if (response.code() == 200) {
                    // A null body or a missing "status" throws here and lands in the catch below,
                    // which keeps the token.
                    val json = response.body()!!.string()
                    val jsonObj = Gson().fromJson(json, JsonObject::class.java)
                    val status = jsonObj.get("status").asInt
                    // Only a body status of 200 clears the token; with any other status nothing
                    // changes and no message is shown.
                    if (status == 200) {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(
                                applicationContext,
                                "Logout success", Toast.LENGTH_SHORT
                            ).show()
                            PrefUtils.saveToPrefs(
                                applicationContext,
                                "token_opensub_bplayer", ""
                            )
                            findViewById<TextView>(R.id.btn_login_opensub).text =
                                "Login OpenSubtitles"
                            findViewById<TextView>(R.id.btn_login_opensub)
                                .setTextColor(Color.WHITE);
                        }
                    }

                } else if (response.code() == 401) {
                    // The server no longer knows the token (expired or destroyed already), so the
                    // session is over: the token is cleared here too, or logout could never end.
                    withContext(Dispatchers.Main) {
                        PrefUtils.saveToPrefs(applicationContext, "token_opensub_bplayer", "")
                        findViewById<TextView>(R.id.btn_login_opensub).text = "Login OpenSubtitles"
                        findViewById<TextView>(R.id.btn_login_opensub).setTextColor(Color.WHITE)
                    }
                }
            } catch (e: Exception) {
                // No answer was had (e.g. no network): the token stays, so logout can be tried again.
                withContext(Dispatchers.Main) {
                    Toast.makeText(applicationContext, "Logout failed", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Cancels a login or logout that is still running, so it does not carry on after the screen is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(requestLogin != null) requestLogin?.cancel()
        if(requestLogout!= null) requestLogout?.cancel()
    }

    /**
     * Writes the default for every subtitle key, then calls setUpConfig so the preview shows the
     * defaults at once. The size default is an index into R.array.subtitle_size: 18 on tablets and
     * 11 elsewhere, the same values showDialogSubtitleSize falls back to.
     */
    private fun resetConfig() {
        if (AppUtils.isTablet(applicationContext)) {
            PrefUtils.saveToPrefs(applicationContext, "index_subtitle_size", 18)
        } else {
            PrefUtils.saveToPrefs(applicationContext, "index_subtitle_size", 11)
        }
        PrefUtils.saveToPrefs(applicationContext, "index_color_subtitle", 0)
        PrefUtils.saveToPrefs(applicationContext, "index_color_subtitle_background", 0)
        PrefUtils.saveToPrefs(
            applicationContext,
            "percent_alpha_text_sub", 1F
        )
        PrefUtils.saveToPrefs(
            applicationContext,
            "percent_alpha_sub_background", 0.5f
        )
        // Style 0 means normal in both setUpConfig and onTextStyleSelected.
        PrefUtils.saveToPrefs(applicationContext, "config_text_style", 0)
        setUpConfig()

        Toast.makeText(applicationContext, "Reset success", Toast.LENGTH_SHORT).show()
    }

    /**
     * Applies the stored color indexes, both alphas and the text style to the preview; the
     * subtitle size is not shown there. Defaults are index 0, text alpha 1 and background alpha
     * 0.5. colorsText and colorBackgrounds must already be loaded, and a stored index past the end
     * of either list throws.
     */
    private fun setUpConfig() {
        val indexSelectedText = PrefUtils.getFromPrefs(
            applicationContext, "index_color_subtitle", 0) as Int

        val indexTextBackground = PrefUtils.getFromPrefs(
            applicationContext,
            "index_color_subtitle_background", 0
        ) as Int


        var alphaText: Float = PrefUtils.getFromPrefs(
            applicationContext,
            "percent_alpha_text_sub", 1F
        ) as Float

        var alphaBackground: Float = PrefUtils.getFromPrefs(
            applicationContext,
            "percent_alpha_sub_background", 0.5f
        ) as Float

        val textSubtitle = findViewById<TextView>(R.id.tv_subtitle)
        textSubtitle.setTextColor(Color.parseColor(colorsText!!.get(indexSelectedText)))

        val viewBackground = findViewById<FrameLayout>(R.id.lo_background);
        // The color must be set before the alpha below, because setBackgroundColor replaces the
        // drawable whose alpha is then changed.
        viewBackground.setBackgroundColor(Color.parseColor(colorBackgrounds!!.get(indexTextBackground)));

        textSubtitle.alpha = alphaText
        // The default background alpha of 0.5 becomes 127 here.
        val alpha = (alphaBackground * 255).toInt()
        viewBackground.background.alpha = alpha

        // A stored 0 gives normal, 1 gives bold, and any other value gives italic.
        when (PrefUtils.getFromPrefs(applicationContext, "config_text_style", 0) as Int) {
            0 -> textSubtitle.setTypeface(null, Typeface.NORMAL)
            1 -> textSubtitle.setTypeface(null, Typeface.BOLD)
            else -> textSubtitle.setTypeface(null, Typeface.ITALIC)
        }
    }

    /**
     * Shows a five-column grid of color swatches and a transparency seek bar. isTextColor picks
     * which alpha key, text or background, the bar reads and writes. A swatch tap and each bar
     * move are passed to onClickItem, which stores the choice and updates the preview, so changes
     * take effect without waiting for Ok.
     */
    private fun showDialogChooseColor(
        onClickItem: OnClickItem,
        itemColors: ArrayList<String>,
        indexSelect: Int,
        isTextColor: Boolean
    ) {

        val builder: AlertDialog.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlertDialog.Builder(this, R.style.Dialog_Dark)
        } else {
            AlertDialog.Builder(this, R.style.Dialog_Dark)
        }
        builder.setTitle("Select a color")
        val view =
            LayoutInflater.from(applicationContext).inflate(R.layout.dialog_color, null)
        val rcColor: RecyclerView = view.findViewById(R.id.rcColor)
        val seekBarAlpha: SeekBar = view.findViewById(R.id.seekTransparency)
        val tvPercent: TextView = view.findViewById(R.id.tvPercent)

        // The spacing decoration is given the same span count, 5, as the grid layout manager.
        rcColor.layoutManager = GridLayoutManager(applicationContext, 5)
        rcColor.addItemDecoration(GridSpacingDecoration(24, 5))
        rcColor.setHasFixedSize(true)
        var alpha = if (isTextColor) {
            PrefUtils.getFromPrefs(
                applicationContext,
                "percent_alpha_text_sub", 1F
            ) as Float
        } else {
            PrefUtils.getFromPrefs(
                applicationContext,
                "percent_alpha_sub_background", 0.5f
            ) as Float
        }
        // After every selectItem or setAlpha, notifyDataSetChanged is called so the whole grid
        // redraws with the new state.
        val adapterColor = SubtitleColorAdapter(itemColors, indexSelect)
        adapterColor.setAlpha(alpha)
        adapterColor.setOnItemClickListener(object : OnClickFolder {
            override fun onClickItem(position: Int) {
                adapterColor.selectItem(position)
                adapterColor.notifyDataSetChanged()
                onClickItem.onClickItemPosition(position)
            }

        })
        // The bar works in whole percent: an alpha of 0.5 becomes progress 50 and the label "50%".
        val percent = (alpha * 100).toInt()
        tvPercent.text = "$percent%"
        seekBarAlpha.setProgress(percent)
        // The listener is attached after setProgress, so loading the stored value does not trigger
        // a save.
        seekBarAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Turns the percent back into a fraction: progress 37 gives 0.37, which is stored
                // and then passed to the callback.
                val alpha = progress.toFloat() / 100
                if (isTextColor) {
                    PrefUtils.saveToPrefs(
                        applicationContext,
                        "percent_alpha_text_sub", alpha
                    )
                } else {
                    PrefUtils.saveToPrefs(
                        applicationContext,
                        "percent_alpha_sub_background", alpha
                    )
                }
                onClickItem.onChangeColorProgress(alpha)
                tvPercent.text = "$progress%"
                // The swatches are redrawn with the new alpha, so the grid previews the
                // transparency too.
                adapterColor.setAlpha(alpha)
                adapterColor.notifyDataSetChanged()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
        rcColor.adapter = adapterColor

        builder.setPositiveButton("Ok") { dialog: DialogInterface, which: Int ->
            onColorDialogOk(
                dialog,
                which
            )
        }
        builder.setView(view)
        dialogColor = builder.create()
        dialogColor!!.show()
    }

    private fun onColorDialogOk(dialog: DialogInterface, which: Int) {
    }

    /**
     * Builds the sign-in dialog from the username and password fields; the Login button passes
     * both fields to onLoginDialogConfirm.
     */
    private fun showDialogLoginOpenSubtitles() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_login_opensubtitles, null)
        val edtUsername = view.findViewById<EditText>(R.id.edtUsername)
        val edtPassword = view.findViewById<EditText>(R.id.edtPassword)

        val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.Dialog_Dark)
        builder.setTitle("Login OpenSubtitles")

        builder.setPositiveButton("Login") { dialog: DialogInterface, which: Int ->
            onLoginDialogConfirm(
                edtUsername,
                edtPassword, this, dialog, which
            )
        }

        builder.setNegativeButton("Cancel") { dialog: DialogInterface, which: Int ->
            onLoginDialogCancel(
                dialog,
                which
            )
        }

        builder.setView(view)
        dialogLoginOpenSubtitles = builder.create()
        dialogLoginOpenSubtitles!!.show()

        // On tablets both buttons get the button_dialog_focus background. getButton returns the
        // buttons only after the dialog is shown, so this must come after show.
        if (AppUtils.isTablet(applicationContext)) {
            val cancelButton = dialogLoginOpenSubtitles!!.getButton(DialogInterface.BUTTON_NEGATIVE)
            val okButton = dialogLoginOpenSubtitles!!.getButton(DialogInterface.BUTTON_POSITIVE)

            cancelButton.setBackgroundResource(R.drawable.button_dialog_focus)
            okButton.setBackgroundResource(R.drawable.button_dialog_focus)

        }
    }

    /**
     * Checks the username first, then the password, and shows a toast for the first one that is
     * empty. Only when both are filled does it start the login request and close the dialog. The
     * network result arrives later, through the coroutine's toasts and button update.
     */
    private fun onLoginDialogConfirm(
        edtUsername: EditText,
        edtPassword: EditText,
        activity: SubtitleSettingsActivity,
        dialog: DialogInterface,
        which: Int
    ) {
        val username = edtUsername.text.toString()
        val password = edtPassword.text.toString()
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(
                activity.applicationContext,
                "Please enter your account name.", Toast.LENGTH_SHORT
            ).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(
                activity.applicationContext,
                "Please enter your account password. ", Toast.LENGTH_SHORT
            ).show();
        } else {
            activity.requestLoginOpenSubtitles(username, password)
            dialog.dismiss()
        }
    }

    private fun onLoginDialogCancel(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * The stored size is an index into R.array.subtitle_size, with 18 as the tablet default and 11
     * otherwise; the single-choice list opens with that row checked.
     */
    private fun showDialogSubtitleSize() {
        val currentIndex: Int
        currentIndex = if (AppUtils.isTablet(applicationContext)) {
            PrefUtils.getFromPrefs(
                applicationContext, "index_subtitle_size",
                18
            ) as Int
        } else {
            PrefUtils.getFromPrefs(
                applicationContext, "index_subtitle_size",
                11
            ) as Int
        }
        val size = resources.getStringArray(R.array.subtitle_size)
        val builder: AlertDialog.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlertDialog.Builder(this, R.style.Dialog_Dark)
        } else {
            AlertDialog.Builder(this, R.style.Dialog_Dark)
        }
        builder.setTitle("Subtitle size")
        builder.setSingleChoiceItems(size, currentIndex) { dialog: DialogInterface, which: Int ->
            onSubtitleSizeSelected(
                this,
                dialog,
                which
            )
        }
        dialogSubtitleSize = builder.create()
        dialogSubtitleSize?.show()
        // listView is read after show; search_focus becomes the row selector and is drawn behind
        // the row text.
        val listView = dialogSubtitleSize?.listView
        listView?.setSelector(R.drawable.search_focus)
        listView?.setDrawSelectorOnTop(false)
    }

    /**
     * Saves the chosen row index as the new size. The preview does not change, because setUpConfig
     * does not read the size.
     */
    private fun onSubtitleSizeSelected(
        activity: SubtitleSettingsActivity,
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
        PrefUtils.saveToPrefs(activity.applicationContext, "index_subtitle_size", which)
    }

    /**
     * Follows the same pattern as the size dialog, applied to config_text_style, whose default is
     * 0 (normal).
     */
    private fun showDialogTextStyle() {
        val index = PrefUtils.getFromPrefs(applicationContext, "config_text_style", 0) as Int
        val textStyle = resources.getStringArray(R.array.text_style)
        val builder: AlertDialog.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlertDialog.Builder(this, R.style.Dialog_Dark)
        } else {
            AlertDialog.Builder(this, R.style.Dialog_Dark)
        }
        builder.setTitle("Text style")

        builder.setSingleChoiceItems(
            textStyle,
            index
        ) { dialog: DialogInterface, which: Int ->
            onTextStyleSelected(
                this,
                dialog,
                which
            )
        }
        dialogTextStyle = builder.create()
        dialogTextStyle?.show()
        val listView = dialogTextStyle?.listView
        listView?.setSelector(R.drawable.search_focus)
        listView?.setDrawSelectorOnTop(false)
    }

    /**
     * Applies the style to the preview at once, using the same mapping as setUpConfig (0 normal, 1
     * bold, anything else italic). It then stores the index, so a later setUpConfig restores the
     * same style.
     */
    private fun onTextStyleSelected(
        activity: SubtitleSettingsActivity,
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
        when (which) {
            0 -> activity.findViewById<TextView>(R.id.tv_subtitle).setTypeface(null, Typeface.NORMAL)
            1 -> activity.findViewById<TextView>(R.id.tv_subtitle).setTypeface(null, Typeface.BOLD)
            else -> activity.findViewById<TextView>(R.id.tv_subtitle).setTypeface(
                null,
                Typeface.ITALIC
            )
        }
        PrefUtils.saveToPrefs(activity.applicationContext, "config_text_style", which)
    }

}
