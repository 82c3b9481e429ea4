/*
 * Hosts PushListFragment in R.id.container and passes on the "cid" intent extra as the fragment's
 * argument; the fragment is added only on a fresh start.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Window;

import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

public class PushListActivity extends  BaseActivity {

    private PushListFragment pushListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before super.onCreate, so the value is already in place while the base class runs
        // its own onCreate.
        isShowConnect = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_list_main);
        if (savedInstanceState != null) {
            return; // the fragment manager has put the restored list back
        }
        // Any exception while building or adding the fragment is printed and not rethrown.
        try{
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Bundle bundle=new Bundle();
            // A missing "cid" extra is stored as null.
            bundle.putString("cid",getIntent().getStringExtra("cid"));
            pushListFragment= new PushListFragment();
            pushListFragment.setArguments(bundle);

            transaction.add(R.id.container, pushListFragment).commit();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
