/*
 * Stand-in for xUtils 2.x DbUtils: stores @Table / @Id / @Column beans in an SQLite file, one table per
 * bean class, created from the bean's fields on first use.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbUtils {
	private final SQLiteDatabase db;
	private final HashMap<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Opens dbDir/dbName. When dbDir cannot be made (no SD card, as on a test host) the file goes to the
	 * app's database directory instead.
	 */
	public static DbUtils create(Context context, String dbDir, String dbName) {
		File dir = new File(dbDir);
		dir.mkdirs();
		File file = dir.isDirectory() && dir.canWrite() ? new File(dir, dbName) : context.getDatabasePath(dbName);
		file.getParentFile().mkdirs();
		// Each call opens a new connection here; the library keeps one shared instance per
		// database name and returns it again.
		return new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
	}

	/**
	 * Here an auto-increment id is written back into the bean after the insert; the library's save
	 * leaves it unset and only saveBindingId fills it in.
	 */
	public void save(Object entity) throws DbException {
		insert(entity, "INSERT");
	}

	public void saveOrUpdate(Object entity) throws DbException {
		insert(entity, "INSERT OR REPLACE");
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * A table that does not exist yet is created here and yields an empty list, or null from
	 * findFirst; the library's findAll and findFirst return null without creating it.
	 */
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, "");
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			TableInfo table = table(entityType);
			db.execSQL("DELETE FROM " + quote(table.name) + " WHERE " + where.toSql(), new Object[] { where.getValue() });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private void insert(Object entity, String verb) throws DbException {
		try {
			TableInfo table = table(entity.getClass());
			List<Field> fields = new ArrayList<Field>();
			Object idValue = table.id.get(entity);
			boolean newId = idValue == null || (table.autoId && ((Number) idValue).longValue() == 0);
			if (!newId) {
				fields.add(table.id);
			}
			fields.addAll(table.columns);
			StringBuilder names = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			for (Field field : fields) {
				if (names.length() > 0) {
					names.append(',');
					marks.append(',');
				}
				names.append(quote(columnName(field)));
				marks.append('?');
			}
			SQLiteStatement statement = db.compileStatement(verb + " INTO " + quote(table.name) + " (" + names
					+ ") VALUES (" + marks + ")");
			try {
				for (int i = 0; i < fields.size(); i++) {
					DatabaseUtils.bindObjectToProgram(statement, i + 1, fields.get(i).get(entity));
				}
				long rowId = statement.executeInsert();
				if (newId && table.autoId) {
					if (table.id.getType() == int.class || table.id.getType() == Integer.class) {
						table.id.set(entity, (int) rowId);
					} else {
						table.id.set(entity, rowId);
					}
				}
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		TableInfo table = table(selector.getEntityType());
		String sql = "SELECT * FROM " + quote(table.name);
		String[] args = null;
		WhereBuilder where = selector.getWhere();
		if (where != null) {
			sql += " WHERE " + where.toSql();
			args = new String[] { String.valueOf(where.getValue()) };
		}
		List<T> result = new ArrayList<T>();
		try {
			Cursor cursor = db.rawQuery(sql + limit, args);
			try {
				while (cursor.moveToNext()) {
					Object entity = table.type.newInstance();
					read(cursor, table.id, entity);
					for (Field field : table.columns) {
						read(cursor, field, entity);
					}
					result.add((T) entity);
				}
			} finally {
				cursor.close();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (InstantiationException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
		return result;
	}

	private static void read(Cursor cursor, Field field, Object entity) throws IllegalAccessException {
		int index = cursor.getColumnIndex(columnName(field));
		if (index < 0 || cursor.isNull(index)) {
			return;
		}
		Class<?> type = field.getType();
		if (type == String.class) {
			field.set(entity, cursor.getString(index));
		} else if (type == int.class || type == Integer.class) {
			field.set(entity, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(entity, cursor.getLong(index));
		} else if (type == short.class || type == Short.class) {
			field.set(entity, cursor.getShort(index));
		} else if (type == byte.class || type == Byte.class) {
			field.set(entity, (byte) cursor.getInt(index));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(entity, cursor.getInt(index) != 0);
		} else if (type == float.class || type == Float.class) {
			field.set(entity, cursor.getFloat(index));
		} else {
			field.set(entity, cursor.getDouble(index));
		}
	}

	/** The table of a bean class, created if it does not exist yet. */
	private TableInfo table(Class<?> type) throws DbException {
		TableInfo table = tables.get(type);
		if (table != null) {
			return table;
		}
		table = new TableInfo();
		table.type = type;
		Table annotation = type.getAnnotation(Table.class);
		table.name = annotation != null && annotation.name().length() > 0 ? annotation.name() : type.getName().replace('.', '_');
		Field named = null;
		for (Field field : type.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			// The library's @Transient annotation is not checked here, so a field that carries it
			// is still stored unless it also has the transient modifier.
			if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || sqlType(field.getType()) == null) {
				continue;
			}
			field.setAccessible(true);
			if (field.getAnnotation(Id.class) != null) {
				table.id = field;
			} else if (named == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
				named = field;
			}
			table.columns.add(field);
		}
		if (table.id == null) {
			table.id = named;
		}
		if (table.id == null) {
			throw new DbException(new IllegalArgumentException(type.getName() + " has no @Id, id or _id field"));
		}
		table.columns.remove(table.id);
		Class<?> idType = table.id.getType();
		table.autoId = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(quote(table.name)).append(" (").append(quote(columnName(table.id)));
		sql.append(table.autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + sqlType(idType) + " PRIMARY KEY");
		for (Field field : table.columns) {
			sql.append(", ").append(quote(columnName(field))).append(' ').append(sqlType(field.getType()));
		}
		sql.append(')');
		try {
			db.execSQL(sql.toString());
		} catch (SQLException e) {
			throw new DbException(e);
		}
		tables.put(type, table);
		return table;
	}

	private static String columnName(Field field) {
		Column column = field.getAnnotation(Column.class);
		if (column != null && column.column().length() > 0) {
			return column.column();
		}
		Id id = field.getAnnotation(Id.class);
		if (id != null && id.column().length() > 0) {
			return id.column();
		}
		return field.getName();
	}

	/** The SQLite type of a field type, or null for types that are not stored. */
	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
			return "REAL";
		}
		if (type == int.class || type == long.class || type == short.class || type == byte.class || type == boolean.class
				|| type == Integer.class || type == Long.class || type == Short.class || type == Byte.class
				|| type == Boolean.class) {
			return "INTEGER";
		}
		// Types such as Date, byte[] and char get null here and are not stored, whereas the
		// library stores them through its column converters.
		return null;
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static class TableInfo {
		Class<?> type;
		String name;
		Field id;
		boolean autoId;
		List<Field> columns = new ArrayList<Field>();
	}
}
