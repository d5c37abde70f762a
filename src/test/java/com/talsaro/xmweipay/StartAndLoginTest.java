package com.talsaro.xmweipay;

import static org.junit.Assert.assertEquals;

import com.talsaro.xmweipay.activity.LoginActivity;
import com.talsaro.xmweipay.activity.WeiMainTabActivity;
import com.talsaro.xmweipay.util.PreferenceUtil;

import org.junit.Test;

public class StartAndLoginTest extends AppTestCase {

    @Test
    public void loginSavesTheUserAndOpensTheMainTabs() throws Exception {
        WeiMainTabActivity main = loginToMain(HEAD);
        assertEquals(HEAD, PreferenceUtil.getUserAccount(main));
        assertEquals("M0001", PreferenceUtil.getMercNum(main));
        assertEquals("2", PreferenceUtil.getUsrHeadFlg(main));
    }
}
