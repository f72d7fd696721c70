package com.vivo.fingerprint.activity.instruction;

import com.vivo.fingerprint.BaseActivity;
import com.vivo.fingerprint.R;

/**
 * The fingerprint use instructions, opened from the home screen's usage_specification entry. The
 * content is an InstructionView, which plays its video and steps through its tips by itself.
 */
public class InstructionActivity extends BaseActivity {

    @Override
    protected int getContentLayout() {
        return R.layout.activity_instruction;
    }
}
