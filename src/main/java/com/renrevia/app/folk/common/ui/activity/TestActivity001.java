/*
 * Test screen with two text views whose taps show a toast; tapping the first also navigates
 * through the router to the path "/zxing/Test001". Taps reach onviewClick only through the click
 * listeners that the underscore subclass attaches.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.renrevia.app.folk.common.R;

public class TestActivity001 extends AppCompatActivity {

    TextView text_001;
    TextView text_002;

    /**
     * This class's name.
     */
    public static final String acticityName = TestActivity001.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_main_test,null);
        setContentView(R.layout.activity_main_test);
        text_001   = (TextView)findViewById(R.id.text_001);
        text_002  = (TextView)findViewById(R.id.text_002);
    }

    /**
     * Dispatches by view id; a view with any other id does nothing.
     */
    void onviewClick(View view){
        if(view.getId()==R.id.text_001)
        {
            Toast.makeText(this,"TestActivity001点击了text_001",Toast.LENGTH_LONG).show();
            ARouter.getInstance().build ("/zxing/Test001").navigation();
        }
        else if(view.getId()==R.id.text_002)
        {
            Toast.makeText(this,"TestActivity001点击了text_002",Toast.LENGTH_LONG).show();
        }
    }
}
