package user.khedmat.online.Activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import user.khedmat.online.Fragments.HeadTaskFragment;
import user.khedmat.online.Fragments.SearchFragment;
import user.khedmat.online.Fragments.TaskFragment;
import user.khedmat.online.R;

public class CategoryActivity extends AppCompatActivity {
    String type_select="Category";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_category);
        // Replaces the "Category" default with the intent extra. A missing extra makes this null,
        // and switching on a null string throws. A value matching no case loads no fragment.
        // After a rotation the fragment manager restores the fragment and its back stack itself.
        type_select=getIntent().getStringExtra("type");
        if (savedInstanceState == null) switch (type_select){
            case "Inquiry" : loadFragment(new HeadTaskFragment());
                break;
            case "Menu" : loadFragment(new TaskFragment());
                break;
            case "Search" :loadFragment(new SearchFragment());
                break;

        }
    }
    private void loadFragment(Fragment fragment) {
        Bundle bundle=new Bundle();
        bundle.putString("type",type_select);
        if(type_select.equals("Menu")){
            // Falls back to headId 1 when the caller passed none.
            bundle.putInt("headId",getIntent().getIntExtra("headId",1));
            bundle.putString("headTitle",getIntent().getStringExtra("headName"));
        }
        fragment.setArguments(bundle);
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_container,fragment);
        // Even the first fragment goes on the back stack, so one entry means only the initial
        // screen is showing.
        transaction.addToBackStack(null);
        transaction.commit();
    }
    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // Popping the last entry would leave the container empty, so the activity finishes
        // instead.
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStackImmediate();
        } else {
            finish();
        }
    }
}
