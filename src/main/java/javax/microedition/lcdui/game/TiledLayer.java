package javax.microedition.lcdui.game;

import cip.display.Rect;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class represents a layer that draws itself from tiles (images) placed in a grid of cells. The tiles are arranged
 * in a grid that is formed from the source image divided into equally sized tiles. A given cell will typically contain
 * a single tile. However, a cell can also contain no tiles at all, also known as a transparent tile. In this case the
 * content of the previous layer(s) remains visible.
 */
public class TiledLayer extends Layer {
    /**
     * Tile set image drawn by paint; replaced only through setStaticTileSetImpl.
     */
    Image theImage;
    /** Width of each tile in pixels. */
    private int tileWidth;
    /** Height of each tile in pixels. */
    private int tileHeight;
    /** Number of rows of cells. */
    private int rows;
    /** Number of columns in the grid. */
    private int columns;
    /** Grid data for this tiled layer. */
    private int[] cells;
    /** A vector of animated tiles. */
    private Vector animatedTiles = new Vector();
    /** The number of tiles in the tile set's rows. This is equal to the number of pixels tall that the tile set image is
     * divided by the tile height. */
    private int tileSetRows;
    /** The number of tiles in the tile set's columns. This is equal to the number of pixels wide that the tile set
     * image is divided by the tile width. */
    private int tileSetColumns;
    /** The number of tiles in the tile set. This is equal to 'tileSetRows' * 'tileSetColumns'. */
    private int tileSetCount;


    /** Used by the paint(...) method to avoid allocations. */
    private Rect tileRect = new Rect();
    /**
     * Guards the grid, the tile set fields and the animated tile list. paint holds it too, so a
     * drawing pass never sees a tile set that is only partly replaced.
     */
    private final Object lock = new Object();


    /**
     * Creates a new TiledLayer object with the specified dimensions and with the specified tile set.
     * 
     * @param columnCount the number of columns (vertical partitions)
     * @param rowCount the number of rows (horizontal partitions)
     * @param image a tile set image with which to fill the cells
     * @param tileWidth the width in pixels of a single tile
     * @param tileHeight the height in pixels of a single tile
     */
    public TiledLayer(int columnCount, int rowCount, Image image, int tileWidth, int tileHeight) {
        if (columnCount < 1 || rowCount < 1) {
            throw new IllegalArgumentException("Tile rows and columns must be greater than zero");
        }

        // Cells are stored row by row: cell (col, row) sits at row * columns + col. With 10
        // columns, cell (3, 2) is element 23. All cells start at 0, which means empty.
        cells = new int[rowCount * columnCount];
        this.rows = rowCount;
        this.columns = columnCount;

        // rows and columns must be assigned first, because this call sizes the layer to columns *
        // tileWidth by rows * tileHeight. tileSetCount is still 0 here, so the clearing branch
        // never runs during construction.
        setStaticTileSet(image, tileWidth, tileHeight);
        setVisible(true);
    }


    /**
     * Sets the contents of indicated cell and column to the specified tile, which can be any of: static, animated, or
     * none.
     * 
     * @param col the cell column to modify [0..C-1]
     * @param row the cell row to modify [0..R-1]
     * @param tileIndex the tile's index
     */
    public void setCell(int col, int row, int tileIndex) {
        synchronized (lock) {
            // Valid indices run from -animatedTiles.size() to tileSetCount. Negative means
            // animated, 0 means empty, and positive means a static tile counted from 1. With 3
            // animated tiles and 20 static tiles, the range is -3..20.
            if (tileIndex < -animatedTiles.size() || tileIndex > tileSetCount) {
                throw new IndexOutOfBoundsException("Invalid Tile Index");
            }
            if (col < 0 || col >= columns) {
                throw new IndexOutOfBoundsException("Invalid Tile Column value");
            }
            if (row < 0 || row >= rows) {
                throw new IndexOutOfBoundsException("Invalid Tile Row value");
            }
            cells[row * columns + col] = tileIndex;
        }
    }


    /**
     * Gets the index of the specified cell. Static tiles are indexed from 1, and animated tiles are indexed from -1.
     * This cell may also be empty, denoted by index 0.
     * 
     * @param col the cell column to query [0..C-1]
     * @param row the cell row to query [0..R-1]
     */
    public int getCell(int col, int row) {
        synchronized (lock) {
            if (col < 0 || col >= columns) {
                throw new IndexOutOfBoundsException("Invalid Tile Column value");
            }
            if (row < 0 || row >= rows) {
                throw new IndexOutOfBoundsException("Invalid Tile Row value");
            }

            return cells[row * columns + col];
        }
    }


    /**
     * Fills a contiguous set of cells given by col, row, numCols, numRows.
     * 
     * @param col The column to fill
     * @param row The row to fill
     * @param numCols The width (in cells) of the fill region.
     * @param numRows The height (in cells) of the fill region.
     * @param tileIndex - the tile index to use
     */
    public void fillCells(int col, int row, int numCols, int numRows, int tileIndex) {
        // The lock is reentrant, so the setCell calls below can take it again. All checks run
        // before any write, so a failing call leaves every cell unchanged.
        synchronized (lock) {
            if (tileIndex < -animatedTiles.size() || tileIndex > tileSetCount) {
                throw new IndexOutOfBoundsException("Invalid Tile Index");
            }

            // A width or height of 0 is allowed and fills nothing.
            if (numCols < 0 || numRows < 0) {
                throw new IllegalArgumentException("Invalid number of Rows or Columns");
            }

            if (col < 0 || row < 0) {
                throw new IndexOutOfBoundsException("Row and Column must be non-negative");
            }

            // The region must fit inside the grid. With 10 columns, col 8 with numCols 2 passes,
            // but numCols 3 fails.
            if ((col + numCols > columns) || (row + numRows > rows)) {
                throw new IndexOutOfBoundsException("Specified region exceeds size of TileLayer");
            }

            for (int i = 0; i < numCols; i++) {
                for (int j = 0; j < numRows; j++) {
                    setCell(col + i, row + j, tileIndex);
                }
            }
        }
    }


    /**
     * Returns the width in pixels of cells in this layer.
     * 
     * @return the width in pixels of a cell
     */
    public final int getCellWidth() {
        synchronized (lock) {
            return tileWidth;
        }
    }


    /**
     * Returns the height in pixels of cells in this layer.
     * 
     * @return the height in pixels of a cell
     */
    public final int getCellHeight() {
        synchronized (lock) {
            return tileHeight;
        }
    }


    /**
     * Returns the number of rows in this layer.
     * 
     * @return the number of rows in this layer
     */
    public final int getRows() {
        synchronized (lock) {
            return rows;
        }
    }


    /**
     * Returns the number of columns in this layer.
     * 
     * @return the number of columns in this layer
     */
    public final int getColumns() {
        synchronized (lock) {
            return columns;
        }
    }


    /**
     * Returns the width of the tiles used when rendering this layer
     * 
     * @return the width of the tiles used when rendering this layer
     */
    public final int getTileWidth() {
        synchronized (lock) {
            return tileWidth;
        }
    }


    /**
     * Returns the height of the tiles used when rendering this layer
     * 
     * @return the height of the tiles used when rendering this layer
     */
    public final int getTileHeight() {
        synchronized (lock) {
            return tileHeight;
        }
    }


    /**
     * Returns the number of tiles in the tile set's rows. This is equal to the number of pixels tall that the tile set
     * image is divided by the tile height.
     * 
     * @return the number of tiles in the tile set's rows
     */
    public final int getTileSetRows() {
        synchronized (lock) {
            return tileSetRows;
        }
    }


    /**
     * Returns the number of tiles in the tile set's columns. This is equal to the number of pixels wide that the tile
     * set image is divided by the tile width.
     * 
     * @return the number of tiles in the tile set's columns
     */
    public final int getTileSetColumns() {
        synchronized (lock) {
            return tileSetColumns;
        }
    }


    /**
     * Creates an animated tile using an existing static tile as the base tile.
     * 
     * @param staticTileIndex a static tile to use as the base tile.
     * @return an animated tile index that can be used to place the animated tile in the layer, or set it
     */
    public int createAnimatedTile(int staticTileIndex) {
        synchronized (lock) {
            // Index 0 is accepted, so an animated tile may stand for an empty cell.
            if (staticTileIndex < 0 || staticTileIndex > tileSetCount) {
                throw new IndexOutOfBoundsException("Invalid Static Tile Index");
            }
            // Entries are never removed one at a time. Only setStaticTileSet clears the whole
            // list, so a returned index stays valid until then.
            animatedTiles.addElement(new Integer(staticTileIndex));
            // The first animated tile is -1, the second is -2, and so on.
            return -animatedTiles.size();
        }
    }


    /**
     * Sets an animated tile to use a new static tile as its base.
     * 
     * @param animatedTileIndex the index of an animated tile.
     * @param staticTileIndex the index of a static tile.
     */
    public void setAnimatedTile(int animatedTileIndex, int staticTileIndex) {
        synchronized (lock) {
            if (animatedTileIndex >= 0 || animatedTileIndex < -animatedTiles.size()) {
                throw new IndexOutOfBoundsException("Invalid Animated Tile Index");
            }
            if (staticTileIndex < 0 || staticTileIndex > tileSetCount) {
                throw new IndexOutOfBoundsException("Invalid Static Tile Index");
            }

            // Maps an animated index to its list position: -1 becomes 0 and -3 becomes 2.
            animatedTiles.setElementAt(new Integer(staticTileIndex), -(animatedTileIndex) - 1);
        }
    }


    /**
     * Gets the static tile index currently associated with the given animated tile index.
     * 
     * @param animatedTileIndex the index of an animated tile.
     * @return the static tile index currently being used by the indicated animated tile
     */
    public int getAnimatedTile(int animatedTileIndex) {
        synchronized (lock) {
            if (animatedTileIndex >= 0 || animatedTileIndex < -animatedTiles.size()) {
                throw new IndexOutOfBoundsException("Invalid Animated Tile Index");
            }

            return ((Integer) animatedTiles.elementAt(-animatedTileIndex - 1)).intValue();
        }
    }


    /**
     * Defines the tile set of static tiles for this TiledLayer. If the new tile set holds fewer tiles than the previous
     * one, all cells are cleared and all existing animated tiles are removed.
     * 
     * @param image the source of static tiles
     * @param tileWidth the width of a single tile
     * @param tileHeight the height of a single tile
     */
    public void setStaticTileSet(Image image, int tileWidth, int tileHeight) {
        synchronized (lock) {
            if (image == null) {
                throw new NullPointerException("Image cannot be null");
            }
            // The image must divide exactly into tiles. A 64x32 image with 16x16 tiles gives 4
            // columns, 2 rows and 8 tiles, while a 20-pixel-wide image would be rejected.
            if (tileWidth < 1 || tileHeight < 1 || (image.getWidth() % tileWidth != 0)
                    || (image.getHeight() % tileHeight != 0)) {
                throw new IllegalArgumentException("Invalid image frame size [imgW,imgH,tilW,tilH="
                        + image.getWidth() + "," + image.getHeight() + "," + tileWidth + "," + tileHeight + "]");
            }

            // Read before setStaticTileSetImpl overwrites the count.
            int oldCount = tileSetCount;

            setStaticTileSetImpl(image, tileWidth, tileHeight);

            // When the tile set shrinks, existing cells could point past the new count, so every
            // cell and every animated tile is dropped. An equal or larger set keeps both.
            if (tileSetCount < oldCount) {
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = 0;
                }
                animatedTiles.removeAllElements();
            }

            // Layer size always follows the current tile size and grid size.
            setSize(columns * tileWidth, rows * tileHeight);
        }
    }


    @Override
    public final void paint(Graphics g) {
        synchronized (lock) {
            if (g == null) {
                throw new NullPointerException("Graphics must not be null");
            }
            for (int x = 0; x < columns; x++) {
                for (int y = 0; y < rows; y++) {
                    int tindex = cells[y * columns + x];
                    // Empty cells draw nothing, so the content of lower layers shows through.
                    if (tindex == 0) {
                        continue;
                    }
                    if (tindex < 0) {
                        // An animated cell draws whatever static tile it currently maps to.
                        tindex = ((Integer) animatedTiles.elementAt(-tindex - 1)).intValue();
                        if (tindex == 0) {
                            continue;
                        }
                    }
                    // Converts the 1-based tile number to a position read row by row in the tile
                    // set. With 4 tile set columns, tile 6 becomes position 5, which is row 1,
                    // column 1, so the source is (tileWidth, tileHeight).
                    tindex--;
                    int sy = (tindex / tileSetColumns);
                    int sx = (tindex % tileSetColumns);
                    sx *= tileWidth;
                    sy *= tileHeight;
                    tileRect.setBounds(sx, sy, tileWidth, tileHeight);
                    // The destination is the layer position plus the cell offset. Cells never
                    // overlap, so the loop order does not affect the result.
                    g.drawRegion(theImage, sx, sy, tileWidth, tileHeight, Sprite.TRANS_NONE, this.getX() + tileWidth
                            * x, this.getY() + tileHeight * y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }


    /**
     * Callers validate the arguments and hold the lock. The divisions are exact because of the
     * multiple checks in setStaticTileSet.
     */
    private void setStaticTileSetImpl(Image image, int tileWidth, int tileHeight) {
        theImage = image;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        tileSetRows = image.getHeight() / tileHeight;
        tileSetColumns = image.getWidth() / tileWidth;
        tileSetCount = tileSetRows * tileSetColumns;
    }

}
