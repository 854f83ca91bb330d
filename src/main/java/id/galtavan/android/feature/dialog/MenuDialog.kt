/*
 * Shows a full-height bottom sheet menu whose buttons open the QR code, ID card and attendance
 * (selfie presence) screens. Which attendance button appears depends on the user level stored in
 * AppSession. onCreateDialog expands the sheet when it is shown, and onViewCreated reads the level
 * and wires the buttons. The close button dismisses the sheet.
 */
package id.galtavan.android.feature.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import id.galtavan.android.R
import id.galtavan.android.feature.camera.photoUser.CameraPhotoActivity
import id.galtavan.android.feature.idCard.IdCardActivity
import id.galtavan.android.feature.qrCode.QrCodeActivity
import id.galtavan.android.utils.AppSession

import kotlinx.android.synthetic.main.fragment_menu_dialog.*

class MenuDialog : BottomSheetDialogFragment() {

    private var mListener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val window = dialog.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // On every show, the sheet container is stretched to full height and set to STATE_EXPANDED
        // so the menu opens completely instead of at its peek height.
        dialog.setOnShowListener(DialogInterface.OnShowListener { di ->
            val bottomSheetDialog = di as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val params = bottomSheet?.layoutParams
            params?.height = ViewGroup.LayoutParams.MATCH_PARENT
            BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        })
        return dialog
    }

    // Clears the listener so the fragment keeps no reference to its host after detaching.
    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (context == null) {
            return
        }

        // The level is read from the session each time the view is created, so a changed level
        // takes effect the next time the menu is opened.
        val session = AppSession();
        val leveluser = session.getLevel(this.context!!)

        btn_report.setOnClickListener {
        }
        btn_manage.setOnClickListener {
        }
        btn_close_shift.setOnClickListener {
        }
        // The navigation buttons start their activities from the hosting activity without
        // dismissing the sheet.
        btn_qrcode.setOnClickListener {
            startActivity(Intent(activity, QrCodeActivity::class.java))
        }
        btn_idcard.setOnClickListener {
            startActivity(Intent(activity, IdCardActivity::class.java))
        }

        btn_afiliate.setOnClickListener {
        }

        btn_tracking.setOnClickListener {
        }
        // Only the exact, case-sensitive level string master shows the master attendance button;
        // any other value, including null, hides it and shows the staff button instead.
        if (leveluser == "master"){
            btn_absensi.visibility =View.VISIBLE
            btn_absensistaff.visibility =View.GONE
            btn_absensi.setOnClickListener {
                startActivity(Intent(activity, CameraPhotoActivity::class.java))
            }
        } else {
            btn_absensi.visibility =View.GONE
            btn_absensistaff.visibility =View.VISIBLE
            btn_absensistaff.setOnClickListener {
                startActivity(Intent(activity, CameraPhotoActivity::class.java))
            }
        }

        // Closing only dismisses the sheet; nothing is reported to a listener.
        close_btn.setOnClickListener {
            dismiss()
        }
    }

    interface Listener {
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_menu_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val TAG = "MenuDialog"
        /**
         * Creates the menu with an empty arguments Bundle; it needs no input because its content
         * comes from the session.
         */
        fun newInstance() = MenuDialog().apply {
            arguments = Bundle()
        }
    }

    // Sets the listener directly; onAttach assigns none, and onDetach clears it again.
    fun setListener(listener: Listener) {
        mListener = listener
    }
}
