package com.lannorix.opentides.stubs;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Stand-in for a MongoDB server: mongo-java-server's in-memory server on 127.0.0.1.
 * Argument: the port, 27017 by default.
 */
public class MongoServerStandIn {

    public static void main(String[] args) {
        new MongoServer(new MemoryBackend()).bind("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 27017);
    }
}
