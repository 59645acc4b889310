/*
 * Shows the installation summary screen. A child InstallationResultsFragment fills a frame with
 * the results for one start time, and this fragment adds an export button. That button asks the
 * hosting activity to save the scrolled content as a picture. The start time arrives through
 * newInstance arguments and is written back in onSaveInstanceState. While the fragment is resumed
 * it shows the summary title, and it puts the earlier title back on pause.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.fragment.app.Fragment

import com.raldevex.atarspacekit.ui.view.ATARButton
import com.raldevex.newtec.dialog.privevan.R
import com.raldevex.newtec.dialog.privevan.app.App
import com.raldevex.newtec.dialog.privevan.ui.activity.PriveVanBaseActivity

class ResultsWithButtonsFragment : Fragment() {

    companion object {

        /**
         * The "InstallationStartTime" key must match the one read in onCreate and written in
         * onSaveInstanceState.
         */
        fun newInstance(installationStartTime: Long): ResultsWithButtonsFragment {
            val fragment = ResultsWithButtonsFragment()

            val arguments = Bundle()

            arguments.putLong(
                "InstallationStartTime",
                installationStartTime)
            fragment.arguments = arguments

            return fragment
        }
    }

    /**
     * Stays 0 when neither the arguments nor the saved state supply a value.
     */
    private var installationStartTime: Long = 0

    private var savedTitle: CharSequence? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //
        // fetch arguments (if available)
        //
        val fetchedArguments = if (arguments != null) arguments else savedInstanceState

        fetchedArguments?.let {
            installationStartTime = it.getLong("InstallationStartTime", 0)
        }

        //
        // Do not display profile selection here
        //
        App.instance.dataSource.disableProfileSelectionFromRemote()

        //
        // Display inner fragment with installation results
        //
        run {
            // This runs on every onCreate, including recreation, so any restored child is replaced
            // by a fresh one built from the current start time.
            val fragmentTransaction = childFragmentManager.beginTransaction()

            fragmentTransaction.replace(
                R.id.frameInstallationResults,
                InstallationResultsFragment.newInstance(installationStartTime))
            fragmentTransaction.commit()
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong("InstallationStartTime", installationStartTime)

        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_installation_results_with_buttons,
            container,
            false)
    }

    override fun onResume() {
        super.onResume()
        // The title is captured on each resume so that onPause can restore whatever was shown
        // before this screen.
        savedTitle = requireActivity().title
        requireActivity().title = getString(R.string.summary_title)
    }

    override fun onPause() {
        super.onPause()
        requireActivity().title = savedTitle
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val exportButton: ATARButton = view.findViewById(R.id.installationResultExportBtn)

        // The host must be a PriveVanBaseActivity or the cast throws, and subscribe() is what
        // starts the asynchronous save.
        exportButton.setOnClickListener {
            // The size passed is that of the content, not the scroll view, so the whole scrolled
            // content is measured and not just the visible part.
            val scrollView = requireView().findViewById<ScrollView>(R.id.dataScreenScrollView)
            val scrollViewContent = requireView().findViewById<LinearLayout>(R.id.dataScreenScrollViewContent)
            (requireActivity() as PriveVanBaseActivity).saveScreenshotAsync(scrollView, scrollViewContent.height, scrollViewContent.width).subscribe()
        }

        exportButton.text = requireContext().getString(R.string.data_screen_export_picture)
    }
}
