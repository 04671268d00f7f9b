package io.realm;

import io.realm.internal.ColumnInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Stand-in for Realm's RealmQuery (see Realm): conditions and sort orders on one class, run over
 * its table by findAll and findFirst. A field the class lacks fails at once.
 */
public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final ColumnInfo columns;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private final List<Comparator<Object>> orders = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz, ColumnInfo columns) {
        this.realm = realm;
        this.clazz = clazz;
        this.columns = columns;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        final Field field = columns.column(fieldName);
        conditions.add(object -> {
            Object stored = ColumnInfo.get(field, object);
            if (stored instanceof Number && value instanceof Number) {
                return ((Number) stored).longValue() == ((Number) value).longValue();
            }
            return Objects.equals(stored, value);
        });
        return this;
    }

    /** Nulls come first in ascending order. Sorts are stable: a later sort orders first. */
    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        final Field field = columns.column(fieldName);
        Comparator<Object> order = Comparator.comparing(object -> (Comparable<Object>) ColumnInfo.get(field, object),
                Comparator.nullsFirst(Comparator.<Comparable<Object>>naturalOrder()));
        orders.add(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return this;
    }

    /** The matching managed objects, in the table's order (that of insertion) unless sorted. */
    public RealmResults<E> findAll() {
        realm.checkIfValid();
        List<E> rows = new ArrayList<>();
        for (RealmModel row : realm.table(clazz)) {
            if (conditions.stream().allMatch(condition -> condition.test(row))) {
                rows.add(clazz.cast(row));
            }
        }
        for (Comparator<Object> order : orders) {
            rows.sort(order);
        }
        return new RealmResults<>(realm, clazz, rows);
    }

    public E findFirst() {
        RealmResults<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
