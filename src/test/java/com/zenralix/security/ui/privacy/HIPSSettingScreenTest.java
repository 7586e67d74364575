package com.zenralix.security.ui.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HIPSSettingScreenTest {
    @Test
    public void opensWithTitleBarFromLayout() {
        HIPSSettingActivity activity = Robolectric.buildActivity(HIPSSettingActivity.class).setup().get();
        TitleBar titleBar = activity.findViewById(R.id.tb);
        assertNotNull(titleBar);
        TextView title = titleBar.findViewById(R.id.tb_title);
        assertEquals(activity.getString(R.string.Pref_Main_HIPS_Service), title.getText().toString());
    }
}
