/*
 * Builds a ProductsRoot from a small nested products reply and checks the tree it makes.
 * Object-valued keys become children in reply order: segment, then families, then products or
 * groups. Plain fields like title, productNodeType, familySkill and tabHtmlContent are read onto
 * the node that holds them.
 */
package org.telratro.morello.data.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductsRootTest {

    /**
     * Everyday and bonus carry no productNodeType, but savings is typed "group". This lets the
     * test check which node class an untyped node becomes under a family and under a group.
     */
    private static final String REPLY = "{\"products\":{"
            + "\"personal_v2\":{\"title\":\"Personal\","
            + "  \"bankaccounts\":{\"title\":\"Bank accounts\",\"productNodeType\":\"bankaccounts\",\"familySkill\":\"accounts\","
            + "    \"everyday\":{\"title\":\"Everyday account\","
            + "      \"features\":{\"title\":\"Features\",\"productNodeType\":\"features\",\"tabHtmlContent\":\"<p>No fees</p>\"}},"
            + "    \"savings\":{\"title\":\"Savings\",\"productNodeType\":\"group\","
            + "      \"bonus\":{\"title\":\"Bonus saver\"}}},"
            + "  \"creditcards\":{\"title\":\"Credit cards\",\"productNodeType\":\"creditcards\"}}}}";

    @Test
    public void segmentsFamiliesGroupsAndProductsComeFromTheNestedObjectsInOrder() throws Exception {
        ProductsRoot root = new ProductsRoot(new JSONObject(REPLY).getJSONObject("products"), null);

        Segment segment = (Segment) root.getChildWithName("personal_v2");
        List<BaseItem> families = segment.getChildren();
        // The segment's "title" string is not counted as a child, so only its two objects make
        // families. Index 1 being creditcards shows children keep the reply's key order.
        assertEquals(2, families.size());
        assertEquals("Credit cards", families.get(1).getTitle());

        Family family = (Family) segment.getChildWithName("bankaccounts");
        assertEquals("accounts", family.getFamilySkill());
        assertEquals("bankaccounts", family.getProductNodeType());

        // The untyped node under a family is expected to come back as a Product, and its nested
        // features object as its first child.
        Product everyday = (Product) family.getChildren().get(0);
        assertEquals("Everyday account", everyday.getTitle());
        BaseItem features = everyday.getChildren().get(0);
        assertEquals("<p>No fees</p>", features.getTabHtmlContent());

        Group savings = (Group) family.getChildWithName("savings");
        // A node typed "group" becomes a Group, and its untyped child is again a Product.
        assertTrue(savings.getChildren().get(0) instanceof Product);
        assertEquals("Bonus saver", savings.getChildren().get(0).getTitle());
        // A name that is not in the reply gives null rather than an exception.
        assertNull(root.getChildWithName("business"));
    }
}
