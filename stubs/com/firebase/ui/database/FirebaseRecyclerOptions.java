// Stand-in for FirebaseUI's database adapter (not usable here, see SnapshotParser): which query
// feeds an adapter and how its children are parsed.
package com.firebase.ui.database;

import com.google.firebase.database.Query;

public class FirebaseRecyclerOptions<T> {

    final Query query;
    final SnapshotParser<T> parser;

    private FirebaseRecyclerOptions(Query query, SnapshotParser<T> parser) {
        this.query = query;
        this.parser = parser;
    }

    public static class Builder<T> {

        private Query query;
        private SnapshotParser<T> parser;

        public Builder<T> setQuery(Query query, SnapshotParser<T> parser) {
            this.query = query;
            this.parser = parser;
            return this;
        }

        public FirebaseRecyclerOptions<T> build() {
            return new FirebaseRecyclerOptions<>(query, parser);
        }
    }
}
