/*
 * Lets a signed-in user change their avatar and nickname and saves both to the server and to local
 * preferences. onResume reads the token from the "aikan_account_key" preferences. With no token it
 * leaves for MainActivity; otherwise, on the first resume, it fills the nickname field and avatar
 * from stored values and seeds newImageUrl. Tapping the avatar first makes sure media read
 * permission is granted, then opens a picker. onActivityResult resolves the picked URI to a file,
 * uploads it and puts the returned URL into newImageUrl. The confirm button sends the nickname and
 * newImageUrl through AuthService and, on success, writes both back to preferences.
 */
package com.ralrevel.aikan.drama

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.ralrevel.aikan.BaseActivity
import com.ralrevel.aikan.MainActivity
import com.ralrevel.aikan.R
import com.ralrevel.aikan.api.AuthService
import com.ralrevel.aikan.api.ImageUploadService
import com.ralrevel.aikan.utils.CircleTransform

import com.squareup.picasso.Picasso

import java.io.File

class UserInfoActivity : BaseActivity() {
    /**
     * Assigned in onResume, which runs before either button can be tapped; the success callback of
     * updateUserInfo writes through it.
     */
    private lateinit var sharedPref: SharedPreferences
    private var token : String?=null

    private var imageUrl: String? = null
    lateinit var profileImage : ImageView
    private lateinit var nickname : EditText
    private lateinit var confirmBtn : Button

    private val imageUploadService: ImageUploadService by lazy {
        ImageUploadService(this)
    }

    /**
     * Reads the MediaStore DATA column of the first row. It yields null when the cursor is null,
     * the column is absent (index -1) or there are no rows, and `use` closes the cursor in every
     * case.
     */
    private fun getPathFromURI(uri: Uri): String? {
        var res: String? = null
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? = contentResolver.query(uri, projection, null, null, null)
        cursor?.use {
            val columnIndex: Int = it.getColumnIndex(MediaStore.Images.Media.DATA)
            if (columnIndex >= 0 && it.moveToFirst()) res = it.getString(columnIndex)
        }
        return res
    }

    /**
     * The same value tags both the picker launch and the permission request; the two results
     * arrive in different callbacks, so they never collide.
     */
    private val SELECT_IMAGE_REQUEST_CODE = 1
    /**
     * Opens a chooser over ACTION_GET_CONTENT for any image type; the pick comes back through
     * onActivityResult.
     */
    private fun selectImage() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_IMAGE_REQUEST_CODE)
    }

    /**
     * Null until the first resume with a token, which sets it to the stored head pic ("" if none).
     * A successful upload replaces it, and updateUserInfo sends it. Because onResume reloads only
     * while this is null, a new avatar survives the return from the picker.
     */
    var newImageUrl: String? = null


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and a non-null intent are checked; a null URI or an unresolvable
        // path ends the handling silently.
        if (requestCode == SELECT_IMAGE_REQUEST_CODE && data != null) {
            val selectedImageUri: Uri? = data.data
            selectedImageUri?.let {
                val path = getPathFromURI(it)
                path?.let { filePath ->
                    val imageFile = File(filePath)
                    imageUploadService.uploadImages(imageFile,
                        { response ->
                            response.data?.let { it1 ->
                                val fileUrl = it1.let { it2 -> it2.fileUrl?.get(0) }
                                fileUrl?.let {
                                    // The upload returns a relative path; prefix the image host
                                    newImageUrl = "https://image.media.example/"+it
                                    // Picasso's into() must be called on the main thread, so the
                                    // load is posted there from the upload callback.
                                    runOnUiThread {  Picasso.get()
                                        .load(newImageUrl)
                                        .transform(CircleTransform()).into(profileImage)}
                                }
                            }
                            // Shown whenever the upload succeeds, even if no URL came back; in
                            // that case newImageUrl keeps its previous value.
                            showToast("\u66f4\u65b0\u6210\u529f")
                        },
                        { errorMessage ->
                            showToast("\u5934\u50cf\u66f4\u65b0\u5931\u8d25\uff0c\u7a0d\u540e\u518d\u8bd5")
                        }
                    )
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant opens the picker at once; a denial, or an empty grantResults from a dismissed
        // dialog (firstOrNull gives null), does nothing.
        if (requestCode == SELECT_IMAGE_REQUEST_CODE && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) selectImage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drama_user_info)
        profileImage = findViewById(R.id.profile_image)
        nickname = findViewById(R.id.nickname)
        confirmBtn = findViewById(R.id.confirm_button)

        profileImage.setOnClickListener {
            // From API 33 image access uses READ_MEDIA_IMAGES; older versions use
            // READ_EXTERNAL_STORAGE.
            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
                else Manifest.permission.READ_EXTERNAL_STORAGE
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(permission), SELECT_IMAGE_REQUEST_CODE)
            } else {
                selectImage()
            }
        }

        confirmBtn.setOnClickListener {
            val newNickname = nickname.text.toString()
            updateUserInfo(newNickname)
        }
    }

    override fun onResume() {
        super.onResume()
        // getString defaults to "", so a missing token shows up as empty rather than null.
        sharedPref = getSharedPreferences("aikan_account_key", Context.MODE_PRIVATE)
        token = sharedPref.getString("aikan_token","")
        if(token==null || token!!.isEmpty() ){
            finish()
            val mainIntent = Intent(this, MainActivity::class.java)
            startActivity(mainIntent)
        }else if (newImageUrl == null) {
            // Only the first time: an avatar uploaded or a nickname typed before leaving stays.
            val previousNickname = sharedPref.getString("aikan_nick_name","")
            val previousHeadPic = sharedPref.getString("aikan_head_pic","")
            nickname.setText(previousNickname)
            newImageUrl = previousHeadPic
            Picasso.get()
                .load(previousHeadPic?.ifEmpty { null })
                .transform(CircleTransform()).into(profileImage)
        }
    }

    fun updateUserInfo(newNickname: String) {
        val authService = AuthService(this)
        // Sends the current avatar URL: the stored one unless an upload has replaced it.
        authService.updateUserInfo(newNickname, this.newImageUrl!!,
            { response ->
                showToast("\u66f4\u65b0\u6210\u529f")
                // Saving locally lets the next resume of this screen show the new values without
                // asking the server.
                val editor = sharedPref.edit()
                editor.putString("aikan_nick_name", newNickname)
                editor.putString("aikan_head_pic", newImageUrl)
                editor.apply()
                finish()
                val mainIntent = Intent(this, MainActivity::class.java)
                startActivity(mainIntent)
            },
            { errorMessage ->
                showToast("\u66f4\u65b0\u5931\u8d25")
            }
        )
    }
}
