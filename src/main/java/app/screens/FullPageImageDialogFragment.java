/*
 * Callers set the image address with setImageUrl before the dialog is shown. onCreateView then
 * inflates the layout, has Picasso load that address into the image view, and wires the close icon
 * to dismiss.
 */
package app.screens;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.brirovel.tibahairport.R;

/**
 * Shows one image from a page full screen; the close button or back closes it.
 */
public class FullPageImageDialogFragment extends DialogFragment {

    private String imageUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_full_page_image, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.fullPageImageView);
        // Picasso loads in the background, so the view is returned before the image appears.
        Picasso.with(getActivity()).load(imageUrl).into(imageView);
        view.findViewById(R.id.closeImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
