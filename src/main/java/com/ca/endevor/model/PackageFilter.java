package com.ca.endevor.model;

/**
 * The filter of the package list of a connection. It is saved with the connection by reflection:
 * every String and enum field is written as an attribute, and the restore reads the attributes
 * back in alphabetical order of the field names as enterprise, name, promotion and type. So these
 * fields keep their names, none is null, and no other String or enum field, static ones
 * included, may be declared here. The getters give the values of the list request's query
 * parameters, null for a parameter that is left out.
 */
public class PackageFilter
{
	private EnterprisePackage enterprisePackage;
	private String packageName;
	private PackagePromotion packagePromotion;
	private PackageType packageType;
	private Status packageStatus;

	/**
	 * The default filter: every package of every status and kind.
	 */
	public PackageFilter()
	{
		this("*", new Status(), PackageType.ALL, PackagePromotion.ALL, EnterprisePackage.ALL); //$NON-NLS-1$
	}

	public PackageFilter(String packageName, Status packageStatus, PackageType packageType,
			PackagePromotion packagePromotion, EnterprisePackage enterprisePackage)
	{
		this.packageName = packageName;
		this.packageStatus = packageStatus;
		this.packageType = packageType;
		this.packagePromotion = packagePromotion;
		this.enterprisePackage = enterprisePackage;
	}

	/**
	 * @return the package name pattern, "*" for all packages
	 */
	public String getPackageName()
	{
		return packageName;
	}

	public Status getPackageStatus()
	{
		return packageStatus;
	}

	/**
	 * @return STANDARD or EMERGENCY, null for both kinds
	 */
	public String getPackageType()
	{
		return packageType == PackageType.ALL ? null : packageType.name();
	}

	/**
	 * @return ENTERPRISE for enterprise packages only, EXCLUDE to leave them out, null for all
	 */
	public String getEnterprisePackage()
	{
		return enterprisePackage == EnterprisePackage.ALL ? null : enterprisePackage.name();
	}

	/**
	 * @return PROMOTION for promotion packages only, NONPROMOTION to leave them out, null for all
	 */
	public String getPackagePromotion()
	{
		return packagePromotion == PackagePromotion.ALL ? null : packagePromotion.name();
	}

	public static enum PackageType
	{
		ALL, STANDARD, EMERGENCY
	}

	public static enum PackagePromotion
	{
		ALL, PROMOTION, NONPROMOTION
	}

	public static enum EnterprisePackage
	{
		ALL, ENTERPRISE, EXCLUDE
	}

	/**
	 * The package statuses the filter lets through. It is saved field by field, so it holds exactly
	 * these eight booleans, declared in the order of the constructor's parameters.
	 */
	public static class Status
	{
		private boolean inEdit;
		private boolean inApproval;
		private boolean approved;
		private boolean inExecution;
		private boolean executed;
		private boolean committed;
		private boolean denied;
		private boolean execFailed;

		/**
		 * Every status.
		 */
		public Status()
		{
			this(true, true, true, true, true, true, true, true);
		}

		public Status(boolean inEdit, boolean inApproval, boolean approved, boolean inExecution,
				boolean executed, boolean committed, boolean denied, boolean execFailed)
		{
			this.inEdit = inEdit;
			this.inApproval = inApproval;
			this.approved = approved;
			this.inExecution = inExecution;
			this.executed = executed;
			this.committed = committed;
			this.denied = denied;
			this.execFailed = execFailed;
		}

		/**
		 * @return the selected statuses separated by commas, e.g. "INEDIT,APPROVED", or null when
		 * all or none are selected, which filters nothing
		 */
		public String getStatusList()
		{
			boolean[] selected = { inEdit, inApproval, approved, inExecution, executed, committed, denied, execFailed };
			String[] names = { Constants.PACKAGE_INEDIT, Constants.PACKAGE_INAPPROVAL, Constants.PACKAGE_APPROVED,
					Constants.PACKAGE_INEXECUTION, Constants.PACKAGE_EXECUTED, Constants.PACKAGE_COMMITTED,
					Constants.PACKAGE_DENIED, Constants.PACKAGE_EXECFAILED };
			StringBuilder list = new StringBuilder();
			int count = 0;
			for (int i = 0; i < selected.length; i++)
			{
				if (selected[i])
				{
					if (count > 0)
					{
						list.append(',');
					}
					list.append(names[i]);
					count++;
				}
			}
			if (count == 0 || count == selected.length)
			{
				return null;
			}
			return list.toString();
		}
	}
}
