// Stand-in for the host platform.
package kd.bos.entity.datamodel;

public interface IDataModel {

    Object getValue(String name);

    Object getValue(String name, int row);

    void setValue(String name, Object value);

    void setValue(String name, Object value, int row);

    int getEntryRowCount(String entry);

    void deleteEntryData(String entry);

    void deleteEntryRows(String entry, int[] rows);

    void setDataChanged(boolean changed);
}
