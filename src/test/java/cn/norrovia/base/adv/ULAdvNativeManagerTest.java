/*
 * Tests ULAdvNativeManager using a fake item factory bound to id "900". The fake records each load
 * and keeps the callback it was given, so the tests can answer loads by index in any order. The
 * tests check that queued requests get their own results and how loaded responses stay bound to
 * each advId.
 */
package cn.norrovia.base.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;

import java.util.ArrayList;

public class ULAdvNativeManagerTest {
    private final ULAdvNativeManager manager = new ULAdvNativeManager();
    private final ArrayList<JsonObject> loads = new ArrayList<>();
    private final ArrayList<String> results = new ArrayList<>();
    /**
     * The callback the manager gave the fake item; answer() and the failure calls reply through
     * it.
     */
    private ULAdvINativeItemCallBack itemCallBack;
    /**
     * Counts factory calls, which shows that the manager reuses one item across requests.
     */
    private int itemsMade = 0;

    /**
     * An item that answers only when the test says, in the order the loads came.
     */
    private void bindItem() {
        manager.bindNativeObjectItem("900", (activity, adParam, callBack) -> {
            itemsMade++;
            itemCallBack = callBack;
            return new ULAdvINativeObjectItem() {
                @Override
                public void load(JsonObject jsonObject) {
                    loads.add(jsonObject);
                }

                @Override
                public void onDispose() {
                }
            };
        });
    }

    private void request(String advId) {
        manager.getAdvItem(null, "900", new JsonObject().add("advId", advId), new ULAdvNativeManager.ULAdvINativeCallBack() {
            @Override
            public void onLoadSuccess(JsonObject showData, String param, ULAdvNativeResponseDataItem item) {
                results.add(advId + " got " + item.getResponse() + " for " + showData.get("advId").asString());
            }

            @Override
            public void onLoadFailed(JsonObject showData, String param, String errMsg) {
                results.add(advId + " failed: " + errMsg);
            }
        });
    }

    /**
     * Replies with success to the load at the given index, using a new response item. The item is
     * returned so the tests can compare by identity.
     */
    private ULAdvNativeResponseDataItem answer(int load, String response) {
        ULAdvNativeResponseDataItem item = new ULAdvNativeResponseDataItem(null, response, null, null);
        itemCallBack.onGetItemSuccessed(loads.get(load), item, "900");
        return item;
    }

    @Test
    public void waitingRequestsEachGetTheirOwnResultInOrder() {
        request("1");
        // With nothing bound for 900, the request fails at once with this message.
        assertEquals("[1 failed: no native item for 900]", results.toString());
        results.clear();

        bindItem();
        request("1");
        request("2");
        request("3");
        // Three requests produce only one item: the manager reuses the item made for the first
        // request.
        assertEquals(1, itemsMade);
        answer(0, "ad A");
        // Load 1 fails while loads 0 and 2 succeed. Each request still gets its own outcome,
        // matched by its advId, in the order the answers came.
        itemCallBack.onGetItemFailed(loads.get(1), "900", "no ad");
        answer(2, "ad C");
        assertEquals("[1 got ad A for 1, 2 failed: no ad, 3 got ad C for 3]", results.toString());
        // Repeated lookups of 900 return the same item and make no new one.
        assertSame(manager.getObjectItemByParam("900"), manager.getObjectItemByParam("900"));
        assertEquals(1, itemsMade);
    }

    @Test
    public void loadedAdsStayBoundToTheirAdvIdUntilUnbound() {
        bindItem();
        request("1");
        request("2");
        request("3");
        ULAdvNativeResponseDataItem shared = answer(0, "ad A");
        // The same response answers loads 0 and 1, so advIds 1 and 2 are both bound to it.
        itemCallBack.onGetItemSuccessed(loads.get(1), shared, "900");
        ULAdvNativeResponseDataItem other = answer(2, "ad C");

        // pollBindResponse leaves the binding in place: two polls return the same item.
        assertSame(shared, manager.pollBindResponse("1"));
        assertSame(shared, manager.pollBindResponse("1"));
        // Unbinding a response drops it for every advId that holds it, here 1 and 2, and leaves
        // advId 3's response bound.
        manager.unBindResponseAll(shared);
        assertNull(manager.pollBindResponse("1"));
        assertNull(manager.pollBindResponse("2"));
        assertSame(other, manager.pollBindResponse("3"));

        // pollUsingItem removes the entry on read, and the unbind above does not affect it.
        assertSame(shared, manager.pollUsingItem("1"));
        assertNull(manager.pollUsingItem("1"));
        assertSame(shared, manager.pollUsingItem("2"));
    }
}
