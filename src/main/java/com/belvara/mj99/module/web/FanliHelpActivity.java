/*
 * Shows a help page in the base web activity with its own layout, a close button that finishes it,
 * and a title joined from a serialized list of StyleText parts in the "title" extra; the back key
 * closes the page instead of walking web history.
 */
package com.belvara.mj99.module.web;

import android.view.View;
import android.widget.TextView;

import com.belvara.mj99.R;
import com.belvara.mj99.product.model.StyleText;

import java.util.List;

public class FanliHelpActivity extends BaseWebActivity {
    @Override
    protected void setupContentView() {
        setContentView(R.layout.fanli_help);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FanliHelpActivity.this.finish();
            }
        });
    }

    @Override
    protected void initTitle() {
        // Skips the base default caption, so without the extra the layout's own title text stays;
        // the close and title views are not null-checked, so the layout must contain them.
        List<StyleText> title = (List<StyleText>) getIntent().getSerializableExtra("title");
        if (title != null) {
            TextView titleText = (TextView) findViewById(R.id.title);
            titleText.setText(StyleText.joinStyleTexts(title));
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }
}
