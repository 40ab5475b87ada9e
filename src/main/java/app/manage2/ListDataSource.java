package app.manage2;

// Marks a list adapter that RowMoveCallback works on
public interface ListDataSource {
}
