package com.elnerex.annotation;

import org.greenrobot.greendao.database.Database;

import java.lang.reflect.Field;

/**
 * Tables described by ConfigAnnotation: the class's key names the table, each field's label a
 * column (the hidden "id" label is the primary key).
 */
public class TableUtils {

    /**
     * Creates the table when it does not exist yet; an existing table is left as it is.
     */
    public static void createTable(Database db, Class<?> clazz) {
        ConfigAnnotation table = clazz.getAnnotation(ConfigAnnotation.class);
        String tableName = table == null || table.key().isEmpty() ? clazz.getSimpleName() : table.key();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + tableName + "\" (");
        boolean first = true;
        for (Field field : clazz.getDeclaredFields()) {
            ConfigAnnotation column = field.getAnnotation(ConfigAnnotation.class);
            if (column == null || column.label().isEmpty()) {
                continue;
            }
            if (!first) {
                sql.append(',');
            }
            first = false;
            sql.append('"').append(column.label()).append("\" ").append(sqlType(field.getType()));
            if ("id".equals(column.label())) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        sql.append(");");
        db.execSQL(sql.toString());
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
            return "INTEGER";
        }
        return "TEXT";
    }
}
