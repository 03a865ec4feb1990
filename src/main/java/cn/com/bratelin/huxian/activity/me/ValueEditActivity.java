/*
 * Lets the user edit one string passed in through the starting intent's "title", "value" and
 * "type" extras, and returns the trimmed text to the caller under "value" with RESULT_OK. onCreate
 * reads the extras and injects the views before initView runs, because initView uses the injected
 * fields. The type picks the keyboard. When the user saves, checkInput rejects blank input, and
 * for EMAIL it also rejects text that fails the email pattern.
 */
package cn.com.bratelin.huxian.activity.me;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.huxian.R;

import java.util.regex.Pattern;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 输入编辑
 */

public class ValueEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These keys are compared by equals against the "type" extra in initView and checkInput, so
     * callers must pass exactly these strings.
     */
    public static String INPUT_TYPE_TEXT = "TEXT";
    public static String INPUT_TYPE_PHONE = "PHONE";
    public static String INPUT_TYPE_EMAIL = "EMAIL";

    //标题
    private String title;
    //初始值
    private String value;
    //输入类型
    private String type;

    @ViewInject(R.id.edittext_value)
    private EditText valueEditText;
    @ViewInject(R.id.button_save)
    private Button saveButton;

    //email正则表达式
    private String emailRegex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_value_edit);
        title = getIntent().getStringExtra("title");
        value = getIntent().getStringExtra("value");
        type = getIntent().getStringExtra("type");
        setActionBar(true, title);
        // Injection has to come before initView, because valueEditText and saveButton stay null
        // until the xUtils injection fills them.
        x.view().inject(this);
        initView();
    }

    /**
     * 初始化控件和事件
     */
    private void initView() {
        // A type string that matches none of the three keys keeps the layout's own input type, but
        // the initial text is still filled in.
        if (type.equals(INPUT_TYPE_TEXT)) {
            valueEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (type.equals(INPUT_TYPE_PHONE)) {
            valueEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (type.equals(INPUT_TYPE_EMAIL)) {
            valueEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        valueEditText.setText(value);
        // Places the cursor after the initial text, so a value of "abc" puts it at index 3.
        valueEditText.setSelection(value.length());
        saveButton.setOnClickListener(this);
    }

    /**
     * 验证输入
     */
    private boolean checkInput() {
        // The text is trimmed before the check, so whitespace-only input counts as empty.
        if (valueEditText.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入值", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (type.equals(INPUT_TYPE_EMAIL)) {
            String data = valueEditText.getText().toString().trim();
            Pattern pattern = Pattern.compile(emailRegex);
            if (!pattern.matcher(data).matches()) {
                Toast.makeText(this, "请输入正确的邮件地址", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (checkInput()) {
            // The result goes back on the same intent that started this screen, so the caller also
            // gets its own "title" and "type" extras back, with "value" overwritten.
            getIntent().putExtra("value", valueEditText.getText().toString().trim());
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }
}
