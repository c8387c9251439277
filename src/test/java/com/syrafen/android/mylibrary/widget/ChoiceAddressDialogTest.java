/*
 * Shows one ChoiceAddressDialog twice and checks that the second showing rebuilds the address list
 * from the new projects. The first showing clicks the second project, which has three addresses.
 * The second showing offers a single project with two addresses, so the address adapter must count
 * 2 and not keep the earlier selection.
 */
package com.syrafen.android.mylibrary.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.syrafen.android.mylibrary.R;
import com.syrafen.android.mylibrary.entity.ProjectAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The project and address picker of the personal data screen. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceAddressDialogTest {

    /**
     * Builds a named ProjectAddress whose address list is the fixed-size list from Arrays.asList.
     */
    private static ProjectAddress project(String name, String... addresses) {
        ProjectAddress project = new ProjectAddress();
        project.setName(name);
        project.setUiAddress(Arrays.asList(addresses));
        return project;
    }

    @Test
    public void shownAgainWithAShorterListItStartsFromItsFirstProject() {
        ChoiceAddressDialog dialog = new ChoiceAddressDialog(Robolectric.setupActivity(Activity.class));
        dialog.showDialog(Arrays.asList(project("星城花园", "1栋"), project("麓谷小区", "A座", "B座", "C座")));
        ((ListView) dialog.findViewById(R.id.listViewProject)).performItemClick(null, 1, 1);
        // The same dialog instance is dismissed and reused, which is the case under test.
        dialog.dismiss();

        dialog.showDialog(Collections.singletonList(project("星城花园", "1栋", "2栋")));
        assertEquals(2, ((ListView) dialog.findViewById(R.id.listViewAddress)).getAdapter().getCount());
    }
}
