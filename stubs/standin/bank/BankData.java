/*
 * Stand-in for the bank's records behind its back end: customers with their credentials and
 * accounts, the sessions the logon opens and their chat sessions. In memory; every endpoint of
 * BankBackEnd reads and changes the same records.
 */
package standin.bank;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BankData {

    /** One account: its tag (the id requests carry), name, number and balance. */
    public static final class Account {
        public final String tag;
        public final String name;
        public final String number;
        public BigDecimal balance;
        /** Activities, newest first: description, amount (negative for a debit), date, pending. */
        public final List<String[]> activities = new ArrayList<>();

        public Account(String tag, String name, String number, BigDecimal balance) {
            this.tag = tag;
            this.name = name;
            this.number = number;
            this.balance = balance;
        }
    }

    /** One customer: customer access number (CAN), security number, password and accounts. */
    public static final class Customer {
        public final String can;
        public final String securityNumber;
        public final String password;
        public final String name;
        public final List<Account> accounts = new ArrayList<>();

        public Customer(String can, String securityNumber, String password, String name) {
            this.can = can;
            this.securityNumber = securityNumber;
            this.password = password;
            this.name = name;
        }

        public Account account(String tag) {
            for (Account account : accounts) {
                if (account.tag.equals(tag)) {
                    return account;
                }
            }
            return null;
        }
    }

    private final Map<String, Customer> customers = new ConcurrentHashMap<>();
    /** Open sessions: session id to the customer's CAN. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Chat sessions: an open session's id to the chat session id that its pages offer. */
    private final Map<String, String> chatSessions = new ConcurrentHashMap<>();

    /** The records a new back end starts with: one customer with three accounts. */
    public BankData() {
        Customer customer = new Customer("12345678", "1234", "secret12", "Alex Citizen");
        customer.accounts.add(new Account("ACC1", "Everyday Account", "105 123 456789", new BigDecimal("1520.35")));
        customer.accounts.add(new Account("ACC2", "Savings Account", "105 123 987654", new BigDecimal("8200.00")));
        customer.accounts.add(new Account("ACC3", "Credit Card", "4564 XXXX XXXX 1234", new BigDecimal("-310.90")));
        customer.accounts.get(0).activities.add(new String[] {"Coffee shop", "-4.50", "2026-12-15", "false"});
        customer.accounts.get(0).activities.add(new String[] {"Salary", "2500.00", "2026-12-14", "false"});
        customer.accounts.get(0).activities.add(new String[] {"Supermarket", "-82.10", "2026-12-16", "true"});
        addCustomer(customer);
    }

    public void addCustomer(Customer customer) {
        customers.put(customer.can, customer);
    }

    public Customer customer(String can) {
        return can == null ? null : customers.get(can);
    }

    /** Opens a session for a customer and returns its id. */
    public String openSession(String can) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, can);
        return id;
    }

    /** The customer of an open session, or null. */
    public Customer sessionCustomer(String sessionId) {
        return sessionId == null ? null : customer(sessions.get(sessionId));
    }

    /** The chat session id of an open session, made on first use. */
    public String chatSession(String sessionId) {
        return chatSessions.computeIfAbsent(sessionId, id -> "lp-" + UUID.randomUUID().toString().replace("-", ""));
    }

    public void closeSession(String sessionId) {
        if (sessionId != null) {
            sessions.remove(sessionId);
            chatSessions.remove(sessionId);
        }
    }
}
