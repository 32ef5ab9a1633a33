/*
 * Signs in, opens the food market from Home and its Drinks category, sets quantities, and submits
 * an order with a delivery location. A valid order reaches ConfirmPaymentFragment, whose arguments
 * carry the order DTO and the location, while a blank location keeps the member on the item list.
 * Which shop is shown depends on the signed-in member's space.
 */
package com.BELNORIX.antwork;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.DTOs.External_Payment_ConfirmDTO;
import com.BELNORIX.antwork.Fragments.Payment.ConfirmPaymentFragment;
import com.BELNORIX.antwork.Fragments.Tools.OrderItemsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The food market, from Home: the shop of the member's space, its items and quantities, where
 * to bring them, and the order on to the checkout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FoodOrderTest {

    @Test
    public void orderIsStoredAndGoesToTheCheckout() throws Exception {
        Host host = openDrinks("lina.haddad@members.example", "Welcome-2026");
        // Two increases and a tap on Orange juice build the order whose id must be ORD-1 and whose
        // total must come to 75 credits.
        host.click("btnIncrease");
        host.click("btnIncrease");
        host.click("Orange juice");
        orderTo(host, "Desk 14");
        host.waitIdle();

        Fragment screen = screen(host);
        assertTrue(screen instanceof ConfirmPaymentFragment);
        // The order travels as a serializable External_Payment_ConfirmDTO under
        // pos_extra_data_param, and the location travels separately under pos_location_param.
        External_Payment_ConfirmDTO order = (External_Payment_ConfirmDTO) screen.getArguments().getSerializable("pos_extra_data_param");
        assertEquals("ORD-1", order.getOrderId());
        assertEquals(75f, order.getTotalPriceInCredit(), 0f);
        assertEquals("Desk 14", screen.getArguments().getString("pos_location_param"));
    }

    @Test
    public void shopOfTheMembersSpaceListsItsOwnItems() throws Exception {
        Host host = openDrinks("omar.benali@members.example", "Harbour-77");

        // The other member's space shows its own shop name and items, and Espresso is absent, so
        // the items come from that space's shop.
        assertTrue(host.texts().contains("Harbour"));
        assertTrue(host.texts().contains("Mint tea"));
        assertFalse(host.texts().contains("Espresso"));
    }

    @Test
    public void orderWithoutALocationIsRefused() throws Exception {
        Host host = openDrinks("lina.haddad@members.example", "Welcome-2026");
        host.click("btnIncrease");
        // A single space is refused like an empty location.
        orderTo(host, " ");

        assertEquals("Please enter your location.", ShadowToast.getTextOfLatestToast());
        // The prompt stays up and the screen is still the item list, so nothing moved on to the
        // checkout.
        assertTrue(host.texts().contains("Where should we bring your order?"));
        assertTrue(screen(host) instanceof OrderItemsListFragment);
    }

    /** The member opens the food market from Home and the shop's drinks. */
    private static Host openDrinks(String email, String password) throws Exception {
        Host host = TestBackend.signIn(email, password);
        host.click("Food market");
        host.waitIdle();
        host.click("Drinks");
        return host;
    }

    /** Orders what was chosen, confirming the shop and typing where to bring it. */
    private static void orderTo(Host host, String location) throws Exception {
        // The first submit opens the shop confirmation. After Confirm the location prompt appears,
        // and the second submit sends the order.
        host.click("btnSubmit");
        host.click("Confirm");
        host.type("editTextLocation", location);
        host.click("btnSubmit");
    }

    private static Fragment screen(Host host) {
        return ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
