/*
 * Read-only screen showing one note's title, creation time and content, taken from the intent
 * extras under the keys title, creat_time and content. Back reopens the note list and closes this
 * screen.
 */
package com.example.chezhugrzx.czbq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.huigaohz.R;

/**
 * 便签详情
 */
public class NotesDetail extends Activity implements View.OnClickListener {
    private ImageButton ib_back;
    private TextView tv_title, tv_time, tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notesdetail);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ib_back.setOnClickListener(this);

        // 接收NotesTools传的便签
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras; without them bundle is null and these calls throw. A
        // missing key only leaves that text empty.
        tv_title.setText(bundle.getString("title"));
        tv_time.setText(bundle.getString("creat_time"));
        tv_content.setText(bundle.getString("content"));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back://返回便签列表（便签列表打开本页时已关闭）
                startActivity(new Intent(this, NotesTools.class));
                finish();
                break;
            default:
                break;
        }
    }
}
