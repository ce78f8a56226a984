/*
 * Shows a header bar whose title comes from the "header_title" argument and whose back image acts
 * like the device back button.
 */
package to.done.restaurantapp.menucard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.R;

public class HeaderDetailsFrag extends Fragment{

	private ImageView imgBack;
	private ImageView imgProceed;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.header_details_fragment,null);
		imgBack = (ImageView) v.findViewById(R.id.img_back);
		imgBack.setOnClickListener(oclBack);
		
		TextView tvTitle =(TextView) v.findViewById(R.id.tv_title);
		
		// Arguments must be supplied; without them getArguments() returns null and this line
		// throws.
		tvTitle.setText(getArguments().getString("header_title"));
		
		
		return v;
	}
	
	View.OnClickListener oclBack = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Delegates to the activity's back handling, so it behaves exactly like the hardware
			// back key.
			getActivity().onBackPressed();
		}
	};
}
