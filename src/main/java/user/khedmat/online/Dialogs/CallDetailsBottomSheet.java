/*
 * Lists contact options in a bottom sheet and launches the matching screen when one is tapped. Two
 * lists are passed in and read by the same index. connectIds picks the kind of action, and
 * connectSub carries its data: a phone number, a chat id, an "id:uniqueId" pair or a "title:url"
 * pair. onCreate builds the view and wires listeners through initialize. It then hands both lists
 * plus an icon list to CallDetialAdapter, so row i and entry i in both lists describe the same
 * option.
 */
package user.khedmat.online.Dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import user.khedmat.online.Activitys.FreelancerInfoActivity;
import user.khedmat.online.Activitys.WebViewDetailsAppActivity;
import user.khedmat.online.Adapters.CallDetialAdapter;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Helper.GetValues;
import user.khedmat.online.R;

public class CallDetailsBottomSheet extends BottomSheetDialog {
    ListView mListView;
    CallDetialAdapter adapter;
    /**
     * The constructor replaces these with its arguments; the empty lists are only starting values.
     */
    List<Integer> connectIds = new ArrayList<Integer>();
    List<String > connectSub = new ArrayList<String>();
    TextView attention,stxt0;
    LinearLayout layclose;
    RelativeLayout layCall;
    Activity context;
    String phoneNum;
    public CallDetailsBottomSheet(@NonNull Activity context, @NonNull List<Integer> connectIds, @NonNull List<String> connectSub) {
        super(context);
        this.context = context;
        this.connectIds = connectIds;
        this.connectSub = connectSub;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sheet_call_detials);
        // This stretches the sheet window to full width while its height follows the content.
        getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

        mListView = findViewById(R.id.list_call);
        // initialize must run after mListView is assigned, because initListener attaches the item
        // click listener to it.
        initialize();
        adapter = new CallDetialAdapter(context,connectIds,connectSub,GetValues.iconsList());
        // An empty, selectable footer is added before setAdapter, which is the order older
        // ListView versions require for footers.
        mListView.addFooterView(new View(context),null,true);
        mListView.setAdapter(adapter);
    }

    private void initialize() {
        attention = findViewById(R.id.attention);
        stxt0 = findViewById(R.id.stxt0);
        layclose = findViewById(R.id.layclose);
        layCall = findViewById(R.id.layCall);
        GeneralHelper.setNurmalTypeFace(attention);
        GeneralHelper.setMedTypeFace(stxt0);
        initListener();
    }

    private void initListener() {

        layclose.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // These codes must match the values stored in connectIds. An id with no matching
                // case makes the tap do nothing.
                final int CALL = 0;
                final int SMS = 1;
                final int CHAT = 2;
                final int ADMIN = 3;
                final int WEB = 4;
                Intent intent;
                int connectIdsVal = connectIds.get(i);
                switch (connectIdsVal) {
                    case CALL:
                        // ACTION_DIAL opens the dialer with the number filled in; it does not
                        // place the call itself.
                        intent = new Intent(Intent.ACTION_DIAL,
                                Uri.fromParts("tel",connectSub.get(i), null));
                        context.startActivity(intent);
                        break;
                    case SMS:
                        // ACTION_VIEW with an sms URI opens a messaging app addressed to the
                        // number from connectSub.
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.fromParts("sms",connectSub.get(i), null));
                        context.startActivity(intent);
                        break;
                    case CHAT:
                        intent = new Intent(context, WebViewDetailsAppActivity.class);
                        intent.putExtra("title","چت با متخصصین");
                        intent.putExtra("type","chat");
                        // The chat id from connectSub is inserted into the path of the chat page
                        // URL, which the web view screen loads.
                        intent.putExtra("url","https://app-host.example/profile/chat/"+connectSub.get(i)+"?view=app");
                        context.startActivity(intent);
                        break;
                    case ADMIN:
                        // This expects "id:uniqueId": for example, "42:ab7" gives id "42" and
                        // uniqueId "ab7". There is no split limit, so any further colon splits the
                        // value again, and s1[1] needs at least one colon.
                        String[] s1 = connectSub.get(i).split(":");

                         intent = new Intent(context,FreelancerInfoActivity.class);
                         intent.putExtra("id",s1[0]);
                         intent.putExtra("uniqueId",s1[1]);
                         intent.putExtra("from","show");
                        context.startActivity(intent);
                        break;
                    case WEB:
                        // WEB entries must have the form "title:url", split at the first ':'.
                        // Without a colon, s2[1] throws.
                        String[] s2 = connectSub.get(i).split(":", 2);
                        // With the limit of 2, any colon inside the URL is kept. For example,
                        // "Guide:a:b" gives the title "Guide" and the url "a:b".
                        intent = new Intent(context, WebViewDetailsAppActivity.class);
                        intent.putExtra("title",s2[0]);
                        intent.putExtra("type","web");
                        intent.putExtra("url",s2[1]);
                        context.startActivity(intent);
                        break;
                }
            }
        });
    }
}
