/*
 * Collects a free-text message for support and hands it back through a static callback before
 * closing the screen. The layout is inflated, views are bound and fonts applied, and then two
 * click handlers are wired. Back simply pops the screen. Submit refuses empty text, otherwise
 * passes the text to the listener last registered through getValue and then pops the screen.
 */
package user.khedmat.online.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Utils;

public class TicketFragment extends Fragment {

    //-------------------------------textView
    TextView title, attention;
    //-------------------------------button
    Button SumbitBtn;
    //--------------------------------image
    ImageView backBtn;
    //------------------------------editText
    EditText EdtAlley;
    //--------------------------------
    private static iGetComment iGetComment;
    /**
     * Stores the listener in a static field, so it is shared by every instance and replaced on
     * each call; it has to be set before a non-empty submit reaches the callback below.
     */
    public static void getValue(iGetComment iGetComment_){
        iGetComment=iGetComment_;
    }

    //---------------------------------
    public interface iGetComment{
        /**
         * Receives the raw text of the message field exactly as typed, untrimmed.
         */
        void getValue(String value);
    }
    //==============================================================================================
    public TicketFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_ticket, container, false);

        initialize(view);
        return view;
    }
    //======================================
    private void initialize(View view){
        //----------------------------------------
        attention= view.findViewById(R.id.attention);
        title= view.findViewById(R.id.title);
        //--------------------------------------
        backBtn= view.findViewById(R.id.backBtn);
        //-------------------------------------
        SumbitBtn= view.findViewById(R.id.sumbitBtn);
        //-------------------------------------
        EdtAlley= view.findViewById(R.id.edtAlley);
        //-------------------------------------
        GeneralHelper.setNurmalTypeFace(attention,EdtAlley,SumbitBtn);
        GeneralHelper.setMedTypeFace(title);
        //--------------------------
        initListener();
    }

    /**
     * Only called from initialize, after every view is bound, because both handlers touch fields
     * set there.
     */
    private void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        SumbitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only zero length is rejected, so a message of three spaces has length 3 and is
                // still delivered.
                if(EdtAlley.getText().length()==0){
                    Utils.showLongToast(getActivity(),"پیام خود را برای پشتیبان بنویسید");
                }else {
                    // The callback runs before the back press, so the listener gets the text while
                    // this fragment is still attached.
                    iGetComment.getValue(EdtAlley.getText().toString());
                    getActivity().onBackPressed();
                }
            }
        });
    }
}
