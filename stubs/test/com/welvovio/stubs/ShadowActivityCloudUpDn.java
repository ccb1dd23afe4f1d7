/*
 * Stand-in for the native methods of com.welvovio.SystemSetCloud.ActivityCloudUpDn (libstream-jni.so's
 * SQL/XML converter): SQLtoXML writes every table of the camera database (its CREATE statement, its rows,
 * each value with its SQLite type) to the XML file; XMLtoSQL rebuilds the database from such a file: each
 * table is created when missing, emptied, and given the file's rows. Both return 0, or -1 on failure.
 * It extends ShadowActivity because ActivityCloudUpDn is an Activity.
 */
package com.welvovio.stubs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

@Implements(className = "com.welvovio.SystemSetCloud.ActivityCloudUpDn", isInAndroidSdk = false)
public class ShadowActivityCloudUpDn extends ShadowActivity {

	/**
	 * The empty body makes Robolectric skip the activity class's own static initializer, so none
	 * of its static setup runs under this shadow.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected int SQLtoXML(String src_sql, String dest_xml) {
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(src_sql, null, SQLiteDatabase.OPEN_READONLY);
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element database = doc.createElement("database");
			doc.appendChild(database);
			Cursor tables = db.rawQuery("SELECT name, sql FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'", null);
			while (tables.moveToNext()) {
				Element table = doc.createElement("table");
				table.setAttribute("name", tables.getString(0));
				table.setAttribute("sql", tables.getString(1));
				database.appendChild(table);
				Cursor rows = db.rawQuery("SELECT * FROM \"" + tables.getString(0) + "\"", null);
				while (rows.moveToNext()) {
					Element row = doc.createElement("row");
					table.appendChild(row);
					for (int i = 0; i < rows.getColumnCount(); i++) {
						Element field = doc.createElement("field");
						field.setAttribute("name", rows.getColumnName(i));
						switch (rows.getType(i)) {
						case Cursor.FIELD_TYPE_NULL:
							field.setAttribute("type", "null");
							break;
						case Cursor.FIELD_TYPE_INTEGER:
							field.setAttribute("type", "integer");
							field.setTextContent(Long.toString(rows.getLong(i)));
							break;
						case Cursor.FIELD_TYPE_FLOAT:
							field.setAttribute("type", "real");
							field.setTextContent(Double.toString(rows.getDouble(i)));
							break;
						case Cursor.FIELD_TYPE_BLOB:
							field.setAttribute("type", "blob");
							field.setTextContent(Base64.getEncoder().encodeToString(rows.getBlob(i)));
							break;
						default:
							field.setAttribute("type", "text");
							field.setTextContent(rows.getString(i));
							break;
						}
						row.appendChild(field);
					}
				}
				rows.close();
			}
			tables.close();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(new File(dest_xml)));
			return 0;
		} catch (Exception e) {
			return -1;
		} finally {
			if (db != null)
				db.close();
		}
	}

	@Implementation
	protected int XMLtoSQL(String src_xml, String dest_sql) {
		SQLiteDatabase db = null;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(src_xml));
			db = SQLiteDatabase.openDatabase(dest_sql, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
			db.beginTransaction();
			try {
				NodeList tables = doc.getElementsByTagName("table");
				for (int t = 0; t < tables.getLength(); t++) {
					Element table = (Element) tables.item(t);
					String name = table.getAttribute("name");
					// sqlite_master keeps each statement as "CREATE TABLE ..."
					db.execSQL(table.getAttribute("sql").replaceFirst("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
					db.delete("\"" + name + "\"", null, null);
					NodeList rows = table.getElementsByTagName("row");
					for (int r = 0; r < rows.getLength(); r++) {
						ContentValues values = new ContentValues();
						NodeList fields = ((Element) rows.item(r)).getElementsByTagName("field");
						for (int f = 0; f < fields.getLength(); f++) {
							Element field = (Element) fields.item(f);
							String column = field.getAttribute("name");
							String value = field.getTextContent();
							switch (field.getAttribute("type")) {
							case "null":
								values.putNull(column);
								break;
							case "integer":
								values.put(column, Long.parseLong(value));
								break;
							case "real":
								values.put(column, Double.parseDouble(value));
								break;
							case "blob":
								values.put(column, Base64.getDecoder().decode(value));
								break;
							default:
								values.put(column, value);
								break;
							}
						}
						db.insertOrThrow("\"" + name + "\"", null, values);
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			return 0;
		} catch (Exception e) {
			return -1;
		} finally {
			if (db != null)
				db.close();
		}
	}
}
