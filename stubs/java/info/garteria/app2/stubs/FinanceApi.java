/*
 * Answers only paths under the finance prefixes and returns null for other and unmatched paths, so
 * other areas can take them. route tries each pattern in order and answers with the first match;
 * any Refused thrown on the way becomes a 400 response carrying its message. Balances, blocks and
 * transactions live in this object's own maps, while wallets, pools, delegations, votes and
 * per-user records live in the shared store. The setup methods lock on the stub server. Each
 * transfer, delegation, claim, swap, lending action, vote or governance deposit adds one
 * transaction in a new block, and staking rewards are counted in blocks since the last claim.
 */
package info.garteria.app2.stubs;

import static info.garteria.app2.stubs.StubServer.obj;
import static info.garteria.app2.stubs.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.*;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the chain, the exchange and the payment processor behind the finance screens
 * (lending, banking, wallet, staking, DEX, explorer, governance, merchant, subscriptions). It keeps
 * wallets, balances (per denom, in the chain's smallest unit), blocks, pools, proposals and
 * subscriptions in memory and computes every answer from them: a transfer moves balances and makes
 * a block, a swap follows the pool's constant-product reserves, a vote counts the voter's balance.
 * The run puts in starting balances, pools, validators, proposals and subscription tiers. As a
 * billing stand-in it collects no payment: a subscription to a paid tier without a trial starts
 * past due and no charge is recorded. The wallet id "default" names the user's default wallet.
 */
public final class FinanceApi implements StubServer.Area {
    private static final String DENOM = "uypc";
    private final StubServer stub;
    private final Store s;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, BigDecimal>> balances = new HashMap<>(); // address -> denom -> amount
    private final List<JsonObject> blocks = new ArrayList<>();                      // oldest first
    private final Map<String, JsonObject> txs = new LinkedHashMap<>();              // by hash

    public FinanceApi(StubServer stub) { this.stub = stub; this.s = stub.store; }

    // ── What the run puts in ─────────────────────────────────────────

    /** Credits the user's default wallet (made when the user has none) with amount uypc; returns its address. */
    public String fund(String userId, long amount) {
        synchronized (stub) {
            JsonObject w = defaultWallet(userId);
            if (w == null) w = newWallet(userId, "Main wallet");
            add(addr(w), DENOM, new BigDecimal(amount));
            return addr(w);
        }
    }

    public void addLendingPool(String poolId, double supplyApy, double borrowApy) {
        synchronized (stub) { s.add("lending-pools", obj("id", poolId, "poolId", poolId, "denom", DENOM, "totalDeposited", "0", "totalBorrowed", "0",
                "supplyApy", supplyApy, "borrowApy", borrowApy, "utilizationRate", 0.0, "collateralFactor", 0.75)); }
    }

    public void addDexPool(long poolId, String tokenA, String tokenB, long reserveA, long reserveB, double swapFee) {
        synchronized (stub) { s.add("dex-pools", obj("id", String.valueOf(poolId), "poolId", poolId, "tokenA", tokenA, "tokenB", tokenB,
                "reserveA", String.valueOf(reserveA), "reserveB", String.valueOf(reserveB), "totalShares", "0", "swapFee", swapFee, "apr", 0.0)); }
    }

    public void addValidator(String address, String moniker, double commission) {
        synchronized (stub) { s.add("validators", obj("id", address, "operatorAddress", address, "moniker", moniker, "commission", commission, "tokens", "0")); }
    }

    /** A proposal in its voting period; returns its id. */
    public long addProposal(String title, String description) {
        synchronized (stub) {
            long id = s.list("proposals").size() + 1;
            long now = System.currentTimeMillis();
            s.add("proposals", obj("id", String.valueOf(id), "proposalId", id, "title", title, "description", description,
                    "status", "VOTING_PERIOD", "proposer", "", "submitTime", now, "votingStartTime", now, "votingEndTime", now + 14 * 86_400_000L,
                    "yesVotes", "0", "noVotes", "0", "abstainVotes", "0", "vetoVotes", "0", "totalDeposit", "0"));
            return id;
        }
    }

    public void addSubscriptionTier(String providerCode, String providerName, String tierCode, String tierName, double priceMonthly, int trialDays) {
        synchronized (stub) {
            if (s.get("providers", providerCode) == null) s.add("providers", obj("id", providerCode, "name", providerName));
            s.add("tiers", obj("id", providerCode + ":" + tierCode, "providerCode", providerCode, "providerName", providerName, "tierCode", tierCode,
                    "name", tierName, "priceMonthly", priceMonthly, "trialDays", trialDays));
        }
    }

    public void addPaymentMethod(String userId, String displayName) {
        synchronized (stub) { s.add("payment-methods:" + userId, obj("type", "card", "displayName", displayName, "createdAt", System.currentTimeMillis())); }
    }

    /** The user's balance of denom on their default wallet. */
    public BigDecimal balance(String userId, String denom) {
        synchronized (stub) { JsonObject w = defaultWallet(userId); return w == null ? BigDecimal.ZERO : bal(addr(w), denom); }
    }

    // ── Endpoints ──────────────────────────────────────────────────────

    @Override public MockResponse handle(StubServer.Call c) {
        String p = c.path;
        if (!(p.startsWith("api/lending/") || p.startsWith("api/banking/") || p.startsWith("api/wallet/") || p.startsWith("api/staking/")
                || p.startsWith("api/dex/") || p.startsWith("api/explorer/") || p.startsWith("api/governance/") || p.startsWith("api/merchant/")
                || p.startsWith("api/subscriptions"))) return null;
        try { return route(c); }
        catch (Refused e) { return stub.fail(400, e.getMessage()); }
    }

    private static final class Refused extends RuntimeException { Refused(String m) { super(m); } }

    private MockResponse route(StubServer.Call c) {
        JsonObject b = c.json();
        String[] v;
        // wallet
        if (c.match("GET", "api/wallet/list") != null) return stub.ok200(wallets(c.userId));
        if (c.match("POST", "api/wallet/create") != null) {
            JsonObject w = newWallet(c.userId, str(b, "walletName"));
            add(addr(w), DENOM, BigDecimal.ZERO);
            String mnemonic = mnemonic();
            return stub.ok200(obj("wallet", view(w), "mnemonic", mnemonic));
        }
        if (c.match("POST", "api/wallet/send") != null) {
            JsonObject w = wallet(c, str(b, "walletId"));
            return stub.ok200(obj("txHash", transfer(addr(w), str(b, "toAddress"), amount(str(b, "amount")), denom(b), "send", str(b, "memo"))));
        }
        if ((v = c.match("GET", "api/wallet/{}/transactions")) != null) {
            String a = addr(wallet(c, v[0]));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : txs.values()) if (a.equals(str(t, "sender")) || a.equals(str(t, "recipient"))) out.add(0, t);
            return stub.ok200(out);
        }
        if (c.path.startsWith("api/wallet/contacts")) return stub.rest(c, "api/wallet/contacts", "contacts:" + c.userId, true);
        if ((v = c.match("GET", "api/wallet/{}")) != null) return stub.ok200(view(wallet(c, v[0])));
        // staking
        if (c.match("GET", "api/staking/validators") != null || c.match("GET", "api/explorer/validators") != null) return stub.ok200(s.list("validators"));
        if ((v = c.match("GET", "api/staking/delegations/{}")) != null) { String a = addr(wallet(c, v[0])); return stub.ok200(s.list("delegations", d -> a.equals(str(d, "delegatorAddress")))); }
        if ((v = c.match("GET", "api/staking/rewards/{}")) != null) {
            List<JsonObject> out = new ArrayList<>();
            String a = addr(wallet(c, v[0]));
            for (JsonObject d : s.list("delegations", d -> a.equals(str(d, "delegatorAddress"))))
                out.add(obj("validatorAddress", str(d, "validatorAddress"), "amount", reward(d).toPlainString(), "denom", DENOM));
            return stub.ok200(out);
        }
        if (c.match("POST", "api/staking/delegate") != null || c.match("POST", "api/staking/undelegate") != null) {
            String a = addr(wallet(c, str(b, "walletId"))), val = str(b, "validatorAddress");
            BigDecimal amt = amount(str(b, "amount"));
            if (s.get("validators", val) == null) throw new Refused("Unknown validator");
            String id = a + ">" + val;
            JsonObject d = s.get("delegations", id);
            if (d == null) d = s.add("delegations", obj("id", id, "validatorAddress", val, "delegatorAddress", a, "amount", "0", "denom", DENOM, "sinceHeight", blocks.size()));
            BigDecimal staked = new BigDecimal(str(d, "amount"));
            boolean delegate = c.path.endsWith("/delegate");
            if (delegate) take(a, DENOM, amt); else if (staked.compareTo(amt) < 0) throw new Refused("Amount exceeds the delegation");
            else add(a, DENOM, amt);
            claim(d);
            d.addProperty("amount", (delegate ? staked.add(amt) : staked.subtract(amt)).toPlainString());
            return stub.ok200(obj("txHash", block(tx(a, val, amt, DENOM, delegate ? "delegate" : "undelegate", null))));
        }
        if (c.match("POST", "api/staking/claim-rewards") != null) {
            String a = addr(wallet(c, str(b, "walletId")));
            for (JsonObject d : s.list("delegations", d -> a.equals(str(d, "delegatorAddress")))) claim(d);
            return stub.ok200(obj("txHash", block(tx("", a, BigDecimal.ZERO, DENOM, "claim_rewards", null))));
        }
        // lending
        if (c.match("GET", "api/lending/pools") != null) return stub.ok200(s.list("lending-pools"));
        if ((v = c.match("GET", "api/lending/deposits/{}")) != null) { String a = addr(wallet(c, v[0])); return stub.ok200(accrued(s.list("lending-deposits", d -> a.equals(str(d, "owner"))), "earned", "amount", "supplyApy")); }
        if ((v = c.match("GET", "api/lending/loans/{}")) != null) { String a = addr(wallet(c, v[0])); return stub.ok200(accrued(s.list("lending-loans", d -> a.equals(str(d, "owner"))), "interestAccrued", "borrowed", "borrowApy")); }
        if (c.path.startsWith("api/lending/") && c.method.equals("POST")) return lend(c, b);
        // dex
        if (c.match("GET", "api/dex/pools") != null) return stub.ok200(s.list("dex-pools"));
        if ((v = c.match("GET", "api/dex/pools/{}")) != null) return stub.ok200(dexPool(v[0]));
        if ((v = c.match("GET", "api/dex/orders/{}")) != null) { String a = addr(wallet(c, v[0])); return stub.ok200(s.list("dex-orders", o -> a.equals(str(o, "owner")))); }
        if (c.match("POST", "api/dex/swap-estimate") != null) {
            JsonObject pool = dexPool(str(b, "poolId"));
            BigDecimal in = amount(str(b, "amountIn"));
            BigDecimal[] out = swapOut(pool, str(b, "tokenIn"), in);
            return stub.ok200(obj("amountOut", out[0].toPlainString(), "priceImpact", out[1].doubleValue(), "fee", out[2].toPlainString()));
        }
        if (c.match("POST", "api/dex/swap") != null) {
            JsonObject pool = dexPool(str(b, "poolId"));
            String a = addr(wallet(c, str(b, "walletId"))), tokenIn = str(b, "tokenIn");
            BigDecimal in = amount(str(b, "amountIn"));
            BigDecimal[] out = swapOut(pool, tokenIn, in);
            if (out[0].compareTo(new BigDecimal(str(b, "minAmountOut"))) < 0) throw new Refused("Price moved beyond the slippage limit");
            boolean aIn = tokenIn.equals(str(pool, "tokenA"));
            String tokenOut = aIn ? str(pool, "tokenB") : str(pool, "tokenA");
            take(a, tokenIn, in);
            add(a, tokenOut, out[0]);
            pool.addProperty(aIn ? "reserveA" : "reserveB", new BigDecimal(str(pool, aIn ? "reserveA" : "reserveB")).add(in).toPlainString());
            pool.addProperty(aIn ? "reserveB" : "reserveA", new BigDecimal(str(pool, aIn ? "reserveB" : "reserveA")).subtract(out[0]).toPlainString());
            String hash = block(tx(a, "pool-" + str(pool, "poolId"), in, tokenIn, "swap", null));
            s.add("dex-orders", obj("orderId", hash, "poolId", pool.get("poolId").getAsLong(), "orderType", "market", "side", aIn ? "sell" : "buy",
                    "price", out[0].divide(in, 8, RoundingMode.HALF_UP).toPlainString(), "amount", in.toPlainString(), "filled", in.toPlainString(),
                    "status", "filled", "owner", a));
            return stub.ok200(obj("txHash", hash));
        }
        // explorer
        if (c.match("GET", "api/explorer/stats") != null) {
            BigDecimal supply = BigDecimal.ZERO, bonded = BigDecimal.ZERO;
            for (Map<String, BigDecimal> m : balances.values()) supply = supply.add(m.getOrDefault(DENOM, BigDecimal.ZERO));
            for (JsonObject d : s.list("delegations")) bonded = bonded.add(new BigDecimal(str(d, "amount")));
            return stub.ok200(obj("chainId", "ypit-1", "latestHeight", blocks.size(), "totalTransactions", txs.size(),
                    "totalValidators", s.list("validators").size(), "bondedTokens", bonded.toPlainString(), "totalSupply", supply.add(bonded).toPlainString()));
        }
        if (c.match("GET", "api/explorer/blocks") != null) {
            int page = intQ(c, "page", 0), limit = intQ(c, "limit", 20);
            List<JsonObject> newest = new ArrayList<>(blocks);
            Collections.reverse(newest);
            return stub.ok200(newest.subList(Math.min(newest.size(), page * limit), Math.min(newest.size(), (page + 1) * limit)));
        }
        if ((v = c.match("GET", "api/explorer/blocks/{}")) != null) return found(blockAt(v[0]), "Block not found");
        if ((v = c.match("GET", "api/explorer/tx/{}")) != null) return found(txs.get(v[0]), "Transaction not found");
        if ((v = c.match("GET", "api/explorer/address/{}")) != null) return stub.ok200(obj("address", v[0], "balance", bal(v[0], DENOM).toPlainString(), "denom", DENOM));
        if (c.match("GET", "api/explorer/search") != null) {
            String q = c.query("q") == null ? "" : c.query("q").trim();
            if (blockAt(q) != null) return stub.ok200(obj("type", "block", "height", Long.parseLong(q)));
            if (txs.containsKey(q)) return stub.ok200(obj("type", "transaction", "txHash", q));
            if (balances.containsKey(q)) return stub.ok200(obj("type", "address", "address", q, "balance", bal(q, DENOM).toPlainString()));
            return stub.fail(404, "Nothing found for " + q);
        }
        // governance
        if (c.match("GET", "api/governance/proposals") != null) return stub.ok200(s.list("proposals"));
        if ((v = c.match("GET", "api/governance/proposals/{}")) != null) return found(s.get("proposals", v[0]), "Proposal not found");
        if ((v = c.match("GET", "api/governance/votes/{}")) != null) { String a = addr(wallet(c, v[0])); return stub.ok200(s.list("votes", x -> a.equals(str(x, "voter")))); }
        if (c.match("POST", "api/governance/vote") != null) {
            JsonObject prop = proposal(str(b, "proposalId"));
            String a = addr(wallet(c, str(b, "walletId"))), option = String.valueOf(str(b, "option")).toLowerCase(Locale.ROOT);
            if (!List.of("yes", "no", "abstain", "no_with_veto").contains(option)) throw new Refused("Unknown vote option: " + option);
            if (!"VOTING_PERIOD".equals(str(prop, "status"))) throw new Refused("The proposal is not in its voting period");
            s.add("votes", obj("id", str(prop, "proposalId") + ":" + a, "proposalId", prop.get("proposalId").getAsLong(), "voter", a, "option", option));
            tally(prop);
            return stub.ok200(obj("txHash", block(tx(a, "", BigDecimal.ZERO, DENOM, "vote", option))));
        }
        if (c.match("POST", "api/governance/deposit") != null) {
            JsonObject prop = proposal(str(b, "proposalId"));
            String a = addr(wallet(c, str(b, "walletId")));
            BigDecimal amt = amount(str(b, "amount"));
            take(a, DENOM, amt);
            prop.addProperty("totalDeposit", new BigDecimal(str(prop, "totalDeposit")).add(amt).toPlainString());
            return stub.ok200(obj("txHash", block(tx(a, "gov", amt, DENOM, "deposit", null))));
        }
        // merchant
        if (c.match("POST", "api/merchant/register") != null) {
            JsonObject profile = obj("id", str(b, "walletId"), "merchantId", "m-" + hex(6), "walletId", str(b, "walletId"));
            return stub.ok200(s.add("merchants:" + c.userId, profile));
        }
        if ((v = c.match("GET", "api/merchant/profile/{}")) != null) return found(s.get("merchants:" + c.userId, v[0]), "Not registered as a merchant");
        if (c.match("POST", "api/merchant/payment-request") != null) {
            JsonObject merchant = null;
            for (JsonObject m : s.list("merchants:" + c.userId)) if (String.valueOf(str(m, "merchantId")).equals(str(b, "merchantId"))) merchant = m;
            if (merchant == null) throw new Refused("Unknown merchant");
            BigDecimal amt = amount(str(b, "amount"));
            String id = "pr-" + hex(8), to = addr(wallet(c, str(merchant, "walletId")));
            long now = System.currentTimeMillis();
            b.addProperty("id", id);
            b.addProperty("requestId", id);
            b.addProperty("qrData", "ypit:" + to + "?amount=" + amt.toPlainString() + "&denom=" + denom(b) + "&request=" + id);
            b.addProperty("status", "pending");
            b.addProperty("createdAt", now);
            b.addProperty("expiresAt", now + 3_600_000L);
            return stub.ok200(s.add("payment-requests", b));
        }
        if ((v = c.match("GET", "api/merchant/payments/{}")) != null) { String m = v[0]; return stub.ok200(s.list("payment-requests", r -> m.equals(str(r, "merchantId")))); }
        if ((v = c.match("GET", "api/merchant/stats/{}")) != null) return stub.ok200(obj("merchantId", v[0]));
        // banking: the user's own records
        if ((v = c.match("POST", "api/banking/{}/create")) != null) {
            String kind = v[0], idField = kind.equals("escrow") ? "escrowId" : kind + "Id";
            b.addProperty(idField, kind + "-" + hex(6));
            b.addProperty("id", str(b, idField));
            b.addProperty("createdAt", System.currentTimeMillis());
            return stub.ok200(s.add("banking-" + kind + ":" + c.userId, b));
        }
        if ((v = c.match("GET", "api/banking/{}/{}")) != null) {
            String kind = Map.of("invoices", "invoice", "payroll", "payroll", "escrow", "escrow").getOrDefault(v[0], v[0]);
            return stub.ok200(s.list("banking-" + kind + ":" + c.userId));
        }
        // subscriptions
        if (c.match("GET", "api/subscriptions/tiers") != null) return stub.ok200(s.list("tiers"));
        if (c.match("GET", "api/subscriptions/providers") != null) return stub.ok200(s.list("providers"));
        if (c.match("GET", "api/subscriptions/credits") != null) return stub.ok200(s.list("credits:" + c.userId));
        if (c.match("GET", "api/subscriptions/transactions") != null) return stub.ok200(s.list("payments-made:" + c.userId));
        if (c.path.startsWith("api/subscriptions/payments")) return stub.rest(c, "api/subscriptions/payments", "payment-methods:" + c.userId, true);
        if (c.match("GET", "api/subscriptions") != null) return stub.ok200(s.list("subscriptions:" + c.userId));
        if (c.match("POST", "api/subscriptions") != null) {
            JsonObject tier = s.get("tiers", str(b, "providerCode") + ":" + str(b, "tierCode"));
            if (tier == null) throw new Refused("Unknown plan");
            boolean paid = tier.get("priceMonthly").getAsDouble() > 0, trial = tier.get("trialDays").getAsInt() > 0;
            if (paid && s.list("payment-methods:" + c.userId).isEmpty()) throw new Refused("Add a payment method first");
            long now = System.currentTimeMillis();
            return stub.ok200(s.add("subscriptions:" + c.userId, obj("providerCode", str(tier, "providerCode"), "providerName", str(tier, "providerName"),
                    "tierCode", str(tier, "tierCode"), "tierName", str(tier, "name"), "priceMonthly", tier.get("priceMonthly").getAsDouble(),
                    "status", !paid ? "active" : trial ? "trial" : "past_due", "startedAt", now,
                    "trialEndsAt", trial ? now + tier.get("trialDays").getAsLong() * 86_400_000L : null, "autoRenew", true)));
        }
        if ((v = c.match("DELETE", "api/subscriptions/{}")) != null) {
            if (s.set("subscriptions:" + c.userId, v[0], "status", "cancelled") == null) return stub.fail(404, "Subscription not found");
            s.set("subscriptions:" + c.userId, v[0], "cancelledAt", System.currentTimeMillis());
            return stub.ok200(null);
        }
        return null;
    }

    private MockResponse lend(StubServer.Call c, JsonObject b) {
        String action = c.path.substring("api/lending/".length());
        JsonObject pool = s.get("lending-pools", str(b, "poolId"));
        if (pool == null) throw new Refused("Unknown pool");
        String a = addr(wallet(c, str(b, "walletId"))), key = a + ":" + str(pool, "poolId");
        BigDecimal amt = amount(str(b, "amount"));
        BigDecimal deposited = new BigDecimal(str(pool, "totalDeposited")), borrowed = new BigDecimal(str(pool, "totalBorrowed"));
        JsonObject dep = s.get("lending-deposits", key), loan = s.get("lending-loans", key);
        BigDecimal mine = dep == null ? BigDecimal.ZERO : new BigDecimal(str(dep, "amount"));
        BigDecimal owed = loan == null ? BigDecimal.ZERO : new BigDecimal(str(loan, "borrowed"));
        if (dep != null) settle(dep, "earned", "amount", "supplyApy");
        if (loan != null) settle(loan, "interestAccrued", "borrowed", "borrowApy");
        switch (action) {
            case "deposit":
                take(a, DENOM, amt);
                mine = mine.add(amt); deposited = deposited.add(amt); break;
            case "withdraw":
                if (mine.compareTo(amt) < 0) throw new Refused("Amount exceeds your deposit");
                if (deposited.subtract(amt).compareTo(borrowed) < 0) throw new Refused("Not enough liquidity in the pool");
                add(a, DENOM, amt);
                mine = mine.subtract(amt); deposited = deposited.subtract(amt); break;
            case "borrow":
                BigDecimal limit = mine.multiply(BigDecimal.valueOf(pool.get("collateralFactor").getAsDouble()));
                if (owed.add(amt).compareTo(limit) > 0) throw new Refused("Amount exceeds your borrowing limit");
                if (borrowed.add(amt).compareTo(deposited) > 0) throw new Refused("Not enough liquidity in the pool");
                add(a, DENOM, amt);
                owed = owed.add(amt); borrowed = borrowed.add(amt); break;
            case "repay":
                if (owed.compareTo(amt) < 0) throw new Refused("Amount exceeds the loan");
                take(a, DENOM, amt);
                owed = owed.subtract(amt); borrowed = borrowed.subtract(amt); break;
            default: return null;
        }
        pool.addProperty("totalDeposited", deposited.toPlainString());
        pool.addProperty("totalBorrowed", borrowed.toPlainString());
        pool.addProperty("utilizationRate", deposited.signum() == 0 ? 0.0 : borrowed.divide(deposited, 6, RoundingMode.HALF_UP).doubleValue());
        if (dep == null && mine.signum() > 0) dep = s.add("lending-deposits", obj("id", key, "depositId", key, "poolId", str(pool, "poolId"), "owner", a, "depositedAt", System.currentTimeMillis()));
        if (dep != null) dep.addProperty("amount", mine.toPlainString());
        if (loan == null && owed.signum() > 0) loan = s.add("lending-loans", obj("id", key, "loanId", key, "poolId", str(pool, "poolId"), "owner", a, "collateral", mine.toPlainString()));
        if (loan != null) { loan.addProperty("borrowed", owed.toPlainString()); loan.addProperty("collateral", mine.toPlainString());
            loan.addProperty("healthFactor", owed.signum() == 0 ? 1.0 : mine.multiply(BigDecimal.valueOf(pool.get("collateralFactor").getAsDouble())).divide(owed, 4, RoundingMode.HALF_UP).doubleValue()); }
        return stub.ok200(obj("txHash", block(tx(a, "lending-" + str(pool, "poolId"), amt, DENOM, "lending_" + action, null))));
    }

    /** Copies of the items with their interest (field) as accrued until now. */
    private List<JsonObject> accrued(List<JsonObject> items, String field, String principal, String rate) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : items) { JsonObject o = i.deepCopy(); o.addProperty(field, interest(i, field, principal, rate).toPlainString()); out.add(o); }
        return out;
    }

    /** Adds the interest accrued since the item's last change to it, before the principal changes. */
    private void settle(JsonObject item, String field, String principal, String rate) {
        item.addProperty(field, interest(item, field, principal, rate).toPlainString());
        item.addProperty("updatedAt", System.currentTimeMillis());
    }

    /**
     * The item's interest so far: what it held at its last change (updatedAt) plus simple interest
     * on the principal at the pool's yearly rate (a percentage, as the app shows it) for the time since, in whole uypc.
     */
    private BigDecimal interest(JsonObject item, String field, String principal, String rate) {
        double years = (System.currentTimeMillis() - item.get("updatedAt").getAsLong()) / (365.25 * 86_400_000);
        BigDecimal since = new BigDecimal(str(item, principal)).multiply(BigDecimal.valueOf(years * s.get("lending-pools", str(item, "poolId")).get(rate).getAsDouble() / 100));
        return new BigDecimal(Objects.toString(str(item, field), "0")).add(since).setScale(0, RoundingMode.DOWN);
    }

    // ── The chain ──────────────────────────────────────────────────────

    private String transfer(String from, String to, BigDecimal amount, String denom, String type, String memo) {
        if (to == null || to.isBlank()) throw new Refused("Recipient address required");
        take(from, denom, amount);
        add(to, denom, amount);
        return block(tx(from, to, amount, denom, type, memo));
    }

    private JsonObject tx(String from, String to, BigDecimal amount, String denom, String type, String memo) {
        JsonObject t = obj("txHash", hex(32).toUpperCase(Locale.ROOT), "sender", from, "recipient", to, "amount", amount.toPlainString(), "denom", denom,
                "msgType", type, "gasUsed", 80_000, "gasFee", "0", "fee", "0", "status", "confirmed", "memo", memo, "timestamp", System.currentTimeMillis(), "code", 0);
        return t;
    }

    /** A block holding the transaction; returns the transaction's hash. */
    private String block(JsonObject t) {
        long height = blocks.size() + 1;
        t.addProperty("height", height);
        txs.put(str(t, "txHash"), t);
        blocks.add(obj("height", height, "hash", hex(32).toUpperCase(Locale.ROOT), "proposer",
                s.list("validators").isEmpty() ? "" : str(s.list("validators").get((int) (height % s.list("validators").size())), "operatorAddress"),
                "txCount", 1, "timestamp", System.currentTimeMillis(), "gasUsed", 80_000));
        return str(t, "txHash");
    }

    private JsonObject blockAt(String height) {
        try { long h = Long.parseLong(height); return h >= 1 && h <= blocks.size() ? blocks.get((int) h - 1) : null; }
        catch (NumberFormatException e) { return null; }
    }

    /** Staking reward since the delegation's last claim: 0.1% of the stake per block, less the validator's commission. */
    private BigDecimal reward(JsonObject d) {
        double commission = s.get("validators", str(d, "validatorAddress")).get("commission").getAsDouble();
        long since = blocks.size() - d.get("sinceHeight").getAsLong();
        return new BigDecimal(str(d, "amount")).multiply(BigDecimal.valueOf(0.001 * since * (1 - commission))).setScale(0, RoundingMode.DOWN);
    }

    private void claim(JsonObject d) {
        add(str(d, "delegatorAddress"), DENOM, reward(d));
        d.addProperty("sinceHeight", blocks.size());
    }

    /** Constant-product swap: {amount out, price impact, fee}. */
    private BigDecimal[] swapOut(JsonObject pool, String tokenIn, BigDecimal in) {
        boolean aIn = String.valueOf(tokenIn).equals(str(pool, "tokenA"));
        if (!aIn && !String.valueOf(tokenIn).equals(str(pool, "tokenB"))) throw new Refused("The pool does not trade " + tokenIn);
        BigDecimal rIn = new BigDecimal(str(pool, aIn ? "reserveA" : "reserveB")), rOut = new BigDecimal(str(pool, aIn ? "reserveB" : "reserveA"));
        BigDecimal fee = in.multiply(BigDecimal.valueOf(pool.get("swapFee").getAsDouble()));
        BigDecimal net = in.subtract(fee);
        BigDecimal out = rOut.multiply(net).divide(rIn.add(net), 0, RoundingMode.DOWN);
        double spot = rOut.doubleValue() / rIn.doubleValue(), got = out.doubleValue() / in.doubleValue();
        return new BigDecimal[] {out, BigDecimal.valueOf(Math.max(0, 1 - got / spot)).setScale(6, RoundingMode.HALF_UP), fee.setScale(0, RoundingMode.UP)};
    }

    private void tally(JsonObject prop) {
        Map<String, BigDecimal> sums = new HashMap<>();
        for (JsonObject vote : s.list("votes", x -> x.get("proposalId").getAsLong() == prop.get("proposalId").getAsLong())) {
            String voter = str(vote, "voter");
            BigDecimal power = bal(voter, DENOM);
            for (JsonObject d : s.list("delegations", d -> voter.equals(str(d, "delegatorAddress")))) power = power.add(new BigDecimal(str(d, "amount")));
            sums.merge(str(vote, "option"), power, BigDecimal::add);
        }
        prop.addProperty("yesVotes", sums.getOrDefault("yes", BigDecimal.ZERO).toPlainString());
        prop.addProperty("noVotes", sums.getOrDefault("no", BigDecimal.ZERO).toPlainString());
        prop.addProperty("abstainVotes", sums.getOrDefault("abstain", BigDecimal.ZERO).toPlainString());
        prop.addProperty("vetoVotes", sums.getOrDefault("no_with_veto", BigDecimal.ZERO).toPlainString());
    }

    // ── Wallets and balances ─────────────────────────────────────────

    private JsonObject newWallet(String userId, String name) {
        if (name == null || name.isBlank()) throw new Refused("Wallet name required");
        boolean first = defaultWallet(userId) == null;
        return s.add("wallets", obj("walletId", "w-" + hex(6), "walletName", name, "chainAddress", "ypit1" + hex(19), "publicKey", hex(33),
                "walletType", "standard", "isDefault", first, "owner", userId));
    }

    private List<JsonObject> wallets(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : s.list("wallets", w -> userId.equals(str(w, "owner")))) out.add(view(w));
        return out;
    }

    private JsonObject defaultWallet(String userId) {
        List<JsonObject> mine = s.list("wallets", w -> String.valueOf(userId).equals(str(w, "owner")) && w.get("isDefault").getAsBoolean());
        return mine.isEmpty() ? null : mine.get(0);
    }

    /** The signed-in user's wallet by id ("default": the default one). */
    private JsonObject wallet(StubServer.Call c, String walletId) {
        JsonObject w = "default".equals(walletId) ? defaultWallet(c.userId) : s.list("wallets", x -> String.valueOf(walletId).equals(str(x, "walletId"))
                && c.userId.equals(str(x, "owner"))).stream().findFirst().orElse(null);
        if (w == null) throw new Refused("default".equals(walletId) ? "Create a wallet first" : "Unknown wallet");
        return w;
    }

    private JsonObject view(JsonObject w) {
        JsonObject out = w.deepCopy();
        BigDecimal staked = BigDecimal.ZERO, rewards = BigDecimal.ZERO;
        for (JsonObject d : s.list("delegations", d -> addr(w).equals(str(d, "delegatorAddress")))) {
            staked = staked.add(new BigDecimal(str(d, "amount")));
            rewards = rewards.add(reward(d));
        }
        out.add("balance", obj("available", bal(addr(w), DENOM).toPlainString(), "staked", staked.toPlainString(), "unbonding", "0", "rewards", rewards.toPlainString()));
        return out;
    }

    private static String addr(JsonObject w) { return str(w, "chainAddress"); }

    private BigDecimal bal(String address, String denom) { return balances.getOrDefault(address, Map.of()).getOrDefault(denom, BigDecimal.ZERO); }

    private void add(String address, String denom, BigDecimal amount) {
        balances.computeIfAbsent(address, k -> new HashMap<>()).merge(denom, amount, BigDecimal::add);
    }

    private void take(String address, String denom, BigDecimal amount) {
        if (bal(address, denom).compareTo(amount) < 0) throw new Refused("Insufficient funds: " + bal(address, denom).toPlainString() + " " + denom + " available");
        add(address, denom, amount.negate());
    }

    private static BigDecimal amount(String text) {
        BigDecimal a;
        try { a = new BigDecimal(String.valueOf(text).trim()); } catch (NumberFormatException e) { throw new Refused("Invalid amount: " + text); }
        if (a.signum() <= 0) throw new Refused("Amount must be positive");
        return a;
    }

    private static String denom(JsonObject b) { String d = str(b, "denom"); return d == null ? DENOM : d; }

    private JsonObject dexPool(String id) {
        JsonObject p = s.get("dex-pools", id);
        if (p == null) throw new Refused("Unknown pool");
        return p;
    }

    private JsonObject proposal(String id) {
        JsonObject p = s.get("proposals", id);
        if (p == null) throw new Refused("Unknown proposal");
        return p;
    }

    private MockResponse found(JsonObject o, String message) { return o == null ? stub.fail(404, message) : stub.ok200(o); }

    private String mnemonic() {
        String[] words = "acid bird cable dawn eagle fabric giant harbor island jungle kettle lemon magnet noble orbit pepper quartz river salmon timber umbrella velvet walnut yellow".split(" ");
        StringJoiner j = new StringJoiner(" ");
        for (int i = 0; i < 12; i++) j.add(words[random.nextInt(words.length)]);
        return j.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static int intQ(StubServer.Call c, String name, int fallback) {
        try { return Integer.parseInt(c.query(name)); } catch (RuntimeException e) { return fallback; }
    }

}
