/*
 * Walks the finance screens (lending, wallet, explorer, DEX, governance, merchant, banking,
 * subscriptions) against the stub's finance data. Each test seeds balances, pools, proposals or
 * tiers in the stub, signs in, drives the Compose UI and then waits for the expected text or
 * checks the stub's balances. Interest is tested by moving stored timestamps back one year, and
 * swap estimates by working the pool's constant-product formula by hand, so the expected numbers
 * can be checked against the inputs.
 */
package info.garteria.app2.ui

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import info.garteria.app2.AppUiTest
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test

/** The finance screens against the stub's chain, exchange and payment stand-in. */
class FinanceTest : AppUiTest() {
    /**
     * Types into the field found by its label text.
     */
    private fun type(label: String, value: String) = compose.onNodeWithText(label).performTextInput(value)
    /**
     * Clicks the last node with this text, which is the dialog's button when the screen shows an
     * opener with the same label.
     */
    private fun clickLast(label: String) = compose.onAllNodesWithText(label).onLast().performClick()

    @Test
    fun depositAndLoanAccrueThePoolsInterest() {
        // The pool pays 5% on deposits and charges 8% on loans.
        stub.finance.fund(addUser("lena"), 1000)
        stub.finance.addLendingPool("pool-1", 5.0, 8.0)
        signIn("lena")
        openFromDrawer("Lending")
        waitFor("Deposit")
        compose.onAllNodesWithText("Deposit")[0].performClick()
        type("Amount (uypc)", "250")
        clickLast("Deposit")
        waitFor("Deposited: 250 uypc")
        // 1000 funded minus the 250 deposited leaves 750.
        assertEquals(BigDecimal(750), stub.finance.balance(addUser("lena"), "uypc"))

        compose.onAllNodesWithText("Borrow")[0].performClick()
        waitFor("Borrow Against Deposits")
        compose.onAllNodesWithText("Borrow")[1].performClick()
        type("Amount (uypc)", "100")
        clickLast("Borrow")
        waitFor("Borrowed: 100 uypc")
        // A year later (the stand-in's year, 365.25 days): 5% on the deposit, 8% on the loan.
        for (positions in listOf("lending-deposits", "lending-loans")) stub.store.list(positions)
            .forEach { it.addProperty("updatedAt", it["updatedAt"].asLong - 31_557_600_000) }
        clickDescription("Back")
        // Reopening the screen makes it load the aged positions again.
        openFromDrawer("Lending")
        waitFor("Earned: 12 uypc")
        compose.onAllNodesWithText("Borrow")[0].performClick()
        waitFor("Interest: 8 uypc")
    }

    @Test
    fun sendReachesTheReceiverAndTheExplorer() {
        val rita = stub.finance.fund(addUser("rita"), 0)
        stub.finance.fund(addUser("wes"), 1000)
        signIn("wes")
        openFromDrawer("Wallet")
        waitFor("1000 uypc")
        click("Send")
        type("To address", rita)
        type("Amount (uypc)", "300")
        clickLast("Send")
        // 1000 minus 300 sent leaves 700.
        waitFor("700 uypc")
        assertEquals(BigDecimal(300), stub.finance.balance(addUser("rita"), "uypc"))

        clickDescription("Back")
        openFromDrawer("Explorer")
        waitFor("Block 1")
        // Searching the explorer by the receiver's address finds the 300 transfer.
        type("Height, tx hash or address", rita)
        click("Search")
        waitFor("300 uypc")
    }

    @Test
    fun aSendBeyondTheBalanceShowsTheServersError() {
        stub.finance.fund(addUser("ivy"), 100)
        signIn("ivy")
        openFromDrawer("Wallet")
        waitFor("100 uypc")
        click("Send")
        type("To address", stub.finance.fund(addUser("zed"), 0))
        type("Amount (uypc)", "5000")
        clickLast("Send")
        waitFor("Insufficient funds")
        // The rejected send must leave the balance at 100.
        assertEquals(BigDecimal(100), stub.finance.balance(addUser("ivy"), "uypc"))
    }

    @Test
    fun swapEstimateFollowsThePoolsReserves() {
        stub.finance.fund(addUser("dex"), 10_000)
        // Reserves of 1,000,000 uypc and 2,000,000 uatom with a 0.3% fee.
        stub.finance.addDexPool(1, "uypc", "uatom", 1_000_000, 2_000_000, 0.003)
        signIn("dex")
        openFromDrawer("DEX")
        waitFor("Pool #1")
        type("Amount of uypc", "1000")
        click("Estimate")
        // 1000 in, less the fee, is 997; 2,000,000 × 997 / 1,000,997 is about 1992.01, shown as
        // 1992.
        waitFor("1992 uatom") // 2,000,000 × 997 / (1,000,000 + 997)
        compose.onAllNodesWithText("Swap").onLast().performScrollTo().performClick()
        // The pool's uypc reserve has grown by the 1000 that was swapped in.
        waitFor("1001000 uypc")
        type("Amount of uypc", "1000")
        click("Estimate")
        // The reserves are now 1,001,000 and 1,998,008: 1,998,008 × 997 / 1,001,997 is about
        // 1988.04, shown as 1988.
        waitFor("1988 uatom") // the same amount buys less from the moved reserves
        // Only the first swap was made, so the user holds its 1992 uatom.
        assertEquals(BigDecimal(1992), stub.finance.balance(addUser("dex"), "uatom"))
    }

    @Test
    fun aChangedAmountDropsTheEstimateUntilItIsEstimatedAgain() {
        stub.finance.fund(addUser("dan"), 10_000)
        stub.finance.addDexPool(1, "uypc", "uatom", 1_000_000, 2_000_000, 0.003)
        signIn("dan")
        openFromDrawer("DEX")
        waitFor("Pool #1")
        type("Amount of uypc", "1000")
        click("Estimate")
        waitFor("1992 uatom")
        // Replacing the amount must clear the estimate shown on screen and disable Swap until
        // Estimate is pressed again.
        compose.onNodeWithText("Amount of uypc").performTextReplacement("100")
        // 1992 uatom was the estimate for 1000 uypc; swapping 100 with it as the floor is refused
        compose.onAllNodes(hasText("1992 uatom", substring = true)).assertCountEquals(0)
        compose.onAllNodesWithText("Swap").onLast().assertIsNotEnabled()
    }

    @Test
    fun aVoteCountsTheVotersBalanceInTheTally() {
        stub.finance.addProposal("Raise the block size", "Twice the gas per block")
        stub.finance.fund(addUser("gina"), 500)
        signIn("gina")
        openFromDrawer("Governance")
        waitFor("Raise the block size")
        click("#1 Raise the block size")
        click("Yes")
        // The voter's balance of 500 appears on the yes side of the tally.
        waitFor("500 / 0")
    }

    @Test
    fun merchantRegistersAndShowsAPaymentRequest() {
        val address = stub.finance.fund(addUser("mia"), 0)
        signIn("mia")
        openFromDrawer("Merchant")
        waitFor("Register")
        click("Register")
        waitFor("New payment request")
        click("New payment request")
        type("Amount (uypc)", "42")
        type("Description", "Coffee")
        click("Create")
        // The request encodes the merchant's address and the amount as a ypit payment URI.
        waitFor("ypit:$address?amount=42")
    }

    @Test
    fun bankingCreatesAnEscrow() {
        stub.finance.fund(addUser("bo"), 0)
        signIn("bo")
        openFromDrawer("Banking")
        click("Escrow")
        click("New escrow")
        type("Amount (uypc)", "75")
        type("Seller address", "ypit1seller")
        click("Create")
        // The new escrow is listed with its amount.
        waitFor("Escrow 75 uypc")
    }

    @Test
    fun aPaidPlanIsNotReportedPaidAndNeedsAPaymentMethod() {
        // A paid tier priced at 9.99.
        stub.finance.addSubscriptionTier("stream", "StreamCo", "pro", "Pro", 9.99, 0)
        signIn("sam")
        openFromDrawer("Subscriptions")
        click("Providers")
        waitFor("stream")
        click("Subscribe")
        type("Plan (tier code)", "pro")
        clickLast("Subscribe")
        // A subscription to a paid tier is refused while the user has no payment method.
        waitFor("Add a payment method first")

        stub.finance.addPaymentMethod(addUser("sam"), "Visa 4242")
        click("Subscribe")
        type("Plan (tier code)", "pro")
        clickLast("Subscribe")
        // With a method on file the subscription is created, but it shows as past_due and has no
        // payment recorded.
        waitFor("Subscribed to StreamCo")
        compose.onAllNodesWithText("Subscriptions")[0].performClick()
        waitFor("past_due")
        click("Payment history")
        waitFor("No payments")
    }
}
