/*
 * Part of the Realm stand-in (see Realm.java): names one store in the directory given to Realm.init.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final File directory;
    final String name;

    private RealmConfiguration(File directory, String name) {
        this.directory = directory;
        this.name = name;
    }

    public static class Builder {
        private final File directory;
        private String name = "default.realm";

        public Builder() {
            if (Realm.applicationContext == null) throw new IllegalStateException("Call Realm.init(Context) first");
            directory = Realm.applicationContext.getFilesDir();
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /** Nothing is migrated here: a store lives as long as the process. */
        public Builder schemaVersion(long version) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(directory, name);
        }
    }
}
