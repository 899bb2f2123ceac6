package com.ca.endevor.service.stub;

import java.net.URI;

import javax.ws.rs.client.Client;

/**
 * Entry point of the package REST client used by the package views and jobs. It builds the packages
 * resource of one data source on a client the caller has configured (authentication, multipart).
 */
public class EndevorServiceRestCustomized {

    /**
     * @param client the configured client; every request goes through it
     * @param baseUri the service's REST root, e.g. http://host:port/EndevorService/rest
     * @param datasource the data source whose packages are addressed
     */
    public static DatasourcePackagesCustomized datasourcePackagesCustomized(Client client, URI baseUri, String datasource) {
        return new DatasourcePackagesCustomized(client, baseUri, datasource);
    }

    /**
     * The packages resource .../{datasource}/packages with the package-name resource that the package
     * filter uses.
     */
    public static class DatasourcePackagesCustomized extends EndevorServiceRest.DatasourcePackages {

        public DatasourcePackagesCustomized(Client client, URI baseUri, String datasource) {
            super(client, baseUri, datasource);
        }

        /**
         * The resource .../packages/{packagename}, where the name may be a pattern ("*" a wildcard),
         * listed with the filter query of the package list.
         */
        public EndevorServiceRest.DatasourcePackages.Packagename packagenameCustomized(String packagename) {
            return packagename(packagename);
        }
    }
}
