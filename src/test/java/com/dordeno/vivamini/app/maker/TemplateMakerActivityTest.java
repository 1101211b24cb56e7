/*
 * Opens TemplateMakerActivity for a designer passed as the templateMaker extra, with only id and
 * name set, and checks against the stub server that the header shows the designer's name and the
 * list holds the designer's three works. Tapping the first work starts the template preview with
 * that template.
 */
package com.dordeno.vivamini.app.maker;

import static com.dordeno.vivamini.app.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivamini.app.R;
import com.dordeno.vivamini.model.TemplateInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateMakerActivityTest {

    @Before
    public void setUp() {
        agreePrivacy();
        server();
    }

    @Test
    public void showsTheDesignersWorksAndOpensOne() {
        TemplateInfo.TemplateUser designer = new TemplateInfo.TemplateUser();
        designer.setId("u1");
        designer.setName("小鹿设计");
        TemplateMakerActivity activity = start(TemplateMakerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplateMakerActivity.class).putExtra("templateMaker", designer));
        RecyclerView list = activity.findViewById(R.id.rvData);
        // The list is loaded once its header row shows the works count text with 3.
        waitUntil("the works", () -> texts(list).contains("设计师作品 3"), 20);
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("小鹿设计", "海岛旅行", "宝宝成长记", "会员·金色年华")));
        assertEquals("小鹿设计", ((TextView) activity.findViewById(R.id.tmhvTitle).findViewById(R.id.tvMakerName)).getText().toString());

        // Position 0 is the header.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The started intent carries the preview jump type and the tapped template as a
        // serializable extra.
        Intent preview = nextStarted();
        assertEquals("mini://templatepreview", preview.getStringExtra("jumpType"));
        assertEquals("海岛旅行", ((TemplateInfo) preview.getSerializableExtra("template")).getTitle());
    }
}
