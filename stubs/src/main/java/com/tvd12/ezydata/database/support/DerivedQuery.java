// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezydata.database.support;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JPQL built from a repository method name:
 * {@code (find|count|delete|exists)[Subject]By<Condition>(And<Condition>)*[OrderBy<Field>[Asc|Desc]...]}.
 * A condition is an entity attribute name, optionally followed by {@code In}, {@code Gt},
 * {@code Gte}, {@code Lt} or {@code Lte} (equality without one). Each condition takes the next
 * method parameter, in name order; a {@code Next} parameter is the page limit and is skipped.
 */
final class DerivedQuery {

    enum Kind { FIND, COUNT, DELETE, EXISTS }

    private static final Pattern NAME = Pattern.compile(
        "^(find|count|delete|exists)([A-Z][A-Za-z0-9]*?)??By([A-Z].*)$"
    );
    private static final String[][] OPERATORS = {
        {"Gte", ">="}, {"Lte", "<="}, {"Gt", ">"}, {"Lt", "<"}, {"In", "IN"}
    };

    final Kind kind;
    final String jpql;
    /** For every ordinal ?1..?n: the attribute type the argument is converted to. */
    final List<Class<?>> parameterTypes = new ArrayList<>();
    /** For every ordinal ?1..?n: whether it takes a collection (an IN condition). */
    final List<Boolean> collectionParameters = new ArrayList<>();

    private DerivedQuery(Kind kind, String jpql) {
        this.kind = kind;
        this.jpql = jpql;
    }

    static boolean looksDerived(String methodName) {
        return NAME.matcher(methodName).matches();
    }

    /**
     * @param attributes the entity's attribute names (lower-cased) mapped to their real names and
     *                   Java types
     */
    static DerivedQuery parse(
        String methodName,
        String entityName,
        Map<String, Attribute> attributes
    ) {
        Matcher matcher = NAME.matcher(methodName);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("not a derived query name: " + methodName);
        }
        Kind kind = Kind.valueOf(matcher.group(1).toUpperCase(Locale.ROOT));
        String rest = matcher.group(3);
        String orderPart = null;
        int orderBy = rest.indexOf("OrderBy");
        if (orderBy >= 0) {
            orderPart = rest.substring(orderBy + "OrderBy".length());
            rest = rest.substring(0, orderBy);
        }
        StringBuilder where = new StringBuilder();
        List<Class<?>> types = new ArrayList<>();
        List<Boolean> collections = new ArrayList<>();
        for (String condition : rest.split("And(?=[A-Z])")) {
            if (condition.isEmpty()) {
                throw new IllegalArgumentException("empty condition in " + methodName);
            }
            Attribute attribute = attributes.get(condition.toLowerCase(Locale.ROOT));
            String operator = "=";
            if (attribute == null) {
                for (String[] candidate : OPERATORS) {
                    if (condition.endsWith(candidate[0])) {
                        String name = condition.substring(0, condition.length() - candidate[0].length());
                        attribute = attributes.get(name.toLowerCase(Locale.ROOT));
                        if (attribute != null) {
                            operator = candidate[1];
                            break;
                        }
                    }
                }
            }
            if (attribute == null) {
                throw new IllegalArgumentException(
                    "no attribute of " + entityName + " matches '" + condition + "' in " + methodName
                );
            }
            if (where.length() > 0) {
                where.append(" AND ");
            }
            int ordinal = types.size() + 1;
            where.append("e.").append(attribute.name).append(' ');
            if (operator.equals("IN")) {
                where.append("IN (?").append(ordinal).append(')');
            }
            else {
                where.append(operator).append(" ?").append(ordinal);
            }
            types.add(attribute.type);
            collections.add(operator.equals("IN"));
        }
        StringBuilder jpql = new StringBuilder();
        switch (kind) {
            case FIND:
                jpql.append("SELECT e FROM ");
                break;
            case COUNT:
            case EXISTS:
                jpql.append("SELECT COUNT(e) FROM ");
                break;
            default:
                jpql.append("DELETE FROM ");
                break;
        }
        jpql.append(entityName).append(" e WHERE ").append(where);
        if (orderPart != null) {
            if (kind != Kind.FIND) {
                throw new IllegalArgumentException("OrderBy is only for find methods: " + methodName);
            }
            jpql.append(" ORDER BY ").append(orderBy(orderPart, entityName, attributes, methodName));
        }
        DerivedQuery answer = new DerivedQuery(kind, jpql.toString());
        answer.parameterTypes.addAll(types);
        answer.collectionParameters.addAll(collections);
        return answer;
    }

    private static String orderBy(
        String orderPart,
        String entityName,
        Map<String, Attribute> attributes,
        String methodName
    ) {
        Matcher matcher = Pattern.compile("([A-Z][A-Za-z0-9]*?)(Asc|Desc)(?=[A-Z]|$)|([A-Z][A-Za-z0-9]*)$")
            .matcher(orderPart);
        StringBuilder answer = new StringBuilder();
        int position = 0;
        while (position < orderPart.length() && matcher.find(position) && matcher.start() == position) {
            String field = matcher.group(1) != null ? matcher.group(1) : matcher.group(3);
            String direction = matcher.group(2) != null ? matcher.group(2).toUpperCase(Locale.ROOT) : "ASC";
            Attribute attribute = attributes.get(field.toLowerCase(Locale.ROOT));
            if (attribute == null) {
                throw new IllegalArgumentException(
                    "no attribute of " + entityName + " matches '" + field + "' in " + methodName
                );
            }
            if (answer.length() > 0) {
                answer.append(", ");
            }
            answer.append("e.").append(attribute.name).append(' ').append(direction);
            position = matcher.end();
        }
        if (position != orderPart.length() || answer.length() == 0) {
            throw new IllegalArgumentException("can not read the OrderBy part of " + methodName);
        }
        return answer.toString();
    }

    /**
     * An entity attribute: its real name and Java type.
     */
    static final class Attribute {
        final String name;
        final Class<?> type;

        Attribute(String name, Class<?> type) {
            this.name = name;
            this.type = type;
        }
    }
}
