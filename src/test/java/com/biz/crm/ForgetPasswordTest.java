package com.biz.crm;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.biz.crm.ui.login.ForgetPsdFragment;

import org.junit.Test;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class ForgetPasswordTest extends AppTest {
    @Test
    public void userIsFoundAndResetIsAskedFor() throws Exception {
        Activity login = Start.launch();
        click(login, "forget_psd");
        Activity screen = next(login);
        Fragment fragment = ((AppCompatActivity) screen).getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment instanceof ForgetPsdFragment);
        type(screen, "input_account", "zhangsan");
        click(screen, "btn_next");

        DialogFragment confirm = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("forget_psd");
        TextView phone = confirm.getView().findViewById(R.id.tv_phone);
        assertTrue(phone.getText().toString().contains("138****0000"));
        confirm.getView().findViewById(R.id.confirm_btn).performClick();
        Start.settle();
        TextView message = dialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("新密码已发送至手机"));
        // a new password replaces the old one
        assertNotEquals("123456", server.records("user").get(0).get("password"));
    }
}
